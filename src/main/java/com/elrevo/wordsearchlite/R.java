package com.elrevo.wordsearchlite;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int iconlarge=0x7f020001;
        public static final int iconlite=0x7f020002;
        public static final int skins_tablet_dark_backgroundl=0x7f020003;
        public static final int skins_tablet_dark_button=0x7f020004;
        public static final int skins_tablet_dark_buttonh=0x7f020005;
        public static final int skins_tablet_kids_backgroundl=0x7f020006;
        public static final int skins_tablet_kids_button=0x7f020007;
        public static final int skins_tablet_kids_buttonh=0x7f020008;
        public static final int skins_tablet_kids_mainmenubutton=0x7f020009;
        public static final int skins_tablet_kids_mainmenubuttonh=0x7f02000a;
        public static final int skins_tablet_light_backgroundl=0x7f02000b;
        public static final int skins_tablet_light_button=0x7f02000c;
        public static final int skins_tablet_light_buttonh=0x7f02000d;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int app_name_lite=0x7f030001;
        public static final int sharedLabel=0x7f030002;
    }
}
