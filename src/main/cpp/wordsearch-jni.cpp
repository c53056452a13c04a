// wordsearch-jni: the game itself, the native half of Word Search Lite.
// It builds the screens out of the Java peers in com.elrevo.system (calling their private
// methods through JNI) and answers their native callbacks.

#include <jni.h>

#include <algorithm>
#include <chrono>
#include <cmath>
#include <cstdarg>
#include <cstdio>
#include <cstdlib>
#include <map>
#include <random>
#include <string>
#include <vector>

//-------------------------------------------------------------------
// Design space of every screen; children are placed in it and scaled by GViewGroup.
static const int g_designWidth = 1024;
static const int g_designHeight = 600;
static const int g_minGrid = 8;
static const int g_maxGrid = 12;
static const int g_maxWords = 12;

enum GScreen {GScreen_None, GScreen_Menu, GScreen_Game, GScreen_Help};

enum GAction {GAction_Down = 0, GAction_Up = 1, GAction_Move = 2};

struct GWordList
	{
	std::string m_name;
	std::vector<std::string> m_words;
	};

struct GSkin
	{
	const char *m_name;
	int m_text[3];		// labels and list rows
	int m_buttonText[3];
	int m_board[3];
	int m_letters[3];
	};

static const GSkin g_skins[] =
	{
	{"dark", {240, 240, 240}, {255, 255, 255}, {40, 46, 64}, {235, 235, 235}},
	{"light", {32, 40, 64}, {32, 40, 64}, {255, 255, 255}, {32, 32, 48}},
	{"kids", {90, 40, 0}, {60, 30, 0}, {255, 253, 231}, {40, 40, 120}},
	};
static const int g_skinCount = 3;

// Row, column steps of the 8 directions.
static const int g_dirs[8][2] = {{0, 1}, {1, 0}, {1, 1}, {-1, 1}, {0, -1}, {-1, 0}, {-1, -1}, {1, -1}};

struct GPlacedWord
	{
	std::string m_word;
	bool m_found;
	int m_row0, m_col0, m_row1, m_col1;	// the line it was found on
	};

struct GButtonSkin
	{
	jobject m_button;
	bool m_onMenu;
	};

struct GRow
	{
	jobject m_view;
	jobject m_text;
	};

struct GApp
	{
	jobject m_activity = nullptr;
	jobject m_topView = nullptr;
	std::vector<jobject> m_refs;
	std::vector<jobject> m_screens;
	std::vector<GButtonSkin> m_buttons;
	std::vector<jobject> m_labels;
	GScreen m_screen = GScreen_None;
	bool m_paused = false;

	int m_skin = 0;
	int m_list = 0;
	int m_gridSize = 10;
	std::vector<GWordList> m_lists;

	// Menu
	jobject m_menu = nullptr;
	jobject m_listView = nullptr;
	jobject m_sliderLabel = nullptr;
	jobject m_edit = nullptr;
	jobject m_download = nullptr;
	jobject m_status = nullptr;
	int m_pPlay = 0, m_pSkin = 0, m_pHelp = 0, m_pDownload = 0;
	int m_pList = 0, m_pSlider = 0, m_pEdit = 0, m_pInet = 0;
	std::map<int, GRow> m_rows;

	// Game
	jobject m_game = nullptr;
	jobject m_board = nullptr;
	jobject m_banner = nullptr;
	jobject m_timeLabel = nullptr;
	jobject m_timer = nullptr;
	jobject m_audio = nullptr;
	std::vector<jobject> m_wordLabels;
	int m_pBoard = 0, m_pBanner = 0, m_pTimer = 0, m_pGameMenu = 0;
	bool m_timerRunning = false;
	int m_size = 0;
	std::vector<char> m_cells;
	std::vector<GPlacedWord> m_words;
	bool m_selecting = false;
	int m_selRow0 = 0, m_selCol0 = 0, m_selRow1 = 0, m_selCol1 = 0;
	int m_seconds = 0;
	bool m_solved = false;

	// Help
	jobject m_help = nullptr;
	jobject m_web = nullptr;
	jobject m_back = nullptr;
	jobject m_forward = nullptr;
	int m_pWeb = 0, m_pBack = 0, m_pForward = 0, m_pHelpMenu = 0;
	};

static GApp g;
// Handles are never reused, so a late callback from a released peer matches nothing.
static int g_lastHandle = 0;
static std::mt19937 g_random((unsigned)std::chrono::steady_clock::now().time_since_epoch().count());

//-------------------------------------------------------------------
// JNI helpers
//-------------------------------------------------------------------
static int GNewHandle()
	{
	return ++g_lastHandle;
	}

static jobject GKeep(JNIEnv *env, jobject local)
	{
	if (local == nullptr)
		return nullptr;
	jobject ref = env->NewGlobalRef(local);
	env->DeleteLocalRef(local);
	g.m_refs.push_back(ref);
	return ref;
	}

static jmethodID GMethod(JNIEnv *env, jobject obj, const char *name, const char *sig)
	{
	if (obj == nullptr || env->ExceptionCheck())
		return nullptr;
	jclass cls = env->GetObjectClass(obj);
	jmethodID mid = env->GetMethodID(cls, name, sig);
	env->DeleteLocalRef(cls);
	return mid;
	}

static void GCall(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
	{
	jmethodID mid = GMethod(env, obj, name, sig);
	if (mid == nullptr)
		return;
	va_list args;
	va_start(args, sig);
	env->CallVoidMethodV(obj, mid, args);
	va_end(args);
	}

static int GCallInt(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
	{
	jmethodID mid = GMethod(env, obj, name, sig);
	if (mid == nullptr)
		return 0;
	va_list args;
	va_start(args, sig);
	int ret = env->CallIntMethodV(obj, mid, args);
	va_end(args);
	return ret;
	}

static jobject GCallObject(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
	{
	jmethodID mid = GMethod(env, obj, name, sig);
	if (mid == nullptr)
		return nullptr;
	va_list args;
	va_start(args, sig);
	jobject ret = env->CallObjectMethodV(obj, mid, args);
	va_end(args);
	return ret;
	}

static jobject GNewObject(JNIEnv *env, const char *className, const char *sig, ...)
	{
	if (env->ExceptionCheck())
		return nullptr;
	jclass cls = env->FindClass(className);
	if (cls == nullptr)
		return nullptr;
	jmethodID mid = env->GetMethodID(cls, "<init>", sig);
	jobject obj = nullptr;
	if (mid != nullptr)
		{
		va_list args;
		va_start(args, sig);
		obj = env->NewObjectV(cls, mid, args);
		va_end(args);
		}
	env->DeleteLocalRef(cls);
	return obj;
	}

// Calls a one-string method, such as GSetText.
static void GCallString(JNIEnv *env, jobject obj, const char *name, const std::string &text)
	{
	if (obj == nullptr || env->ExceptionCheck())
		return;
	jstring s = env->NewStringUTF(text.c_str());
	GCall(env, obj, name, "(Ljava/lang/String;)V", s);
	env->DeleteLocalRef(s);
	}

static std::string GGetString(JNIEnv *env, jstring s)
	{
	std::string ret;
	if (s != nullptr)
		{
		const char *chars = env->GetStringUTFChars(s, nullptr);
		ret = chars;
		env->ReleaseStringUTFChars(s, chars);
		env->DeleteLocalRef(s);
		}
	return ret;
	}

// Colours for GButton and GGdiPipe: red in the low byte, alpha in the high byte.
static int GPackColor(int r, int g, int b, int a)
	{
	return (int)((unsigned)r | ((unsigned)g << 8) | ((unsigned)b << 16) | ((unsigned)a << 24));
	}

static std::string GTimeText(int seconds)
	{
	char buf[32];
	snprintf(buf, sizeof(buf), "%d:%02d", seconds / 60, seconds % 60);
	return buf;
	}

//-------------------------------------------------------------------
// Controls
//-------------------------------------------------------------------
// A GViewGroup that is neither scrolled nor top level.
static jobject GNewViewGroup(JNIEnv *env, int pViewGroup, jboolean touchOpaque)
	{
	jclass cls = env->GetObjectClass(g.m_topView);
	jmethodID mid = env->GetMethodID(cls, "<init>", "(Landroid/content/Context;IZZZZ)V");
	jobject view = GKeep(env, env->NewObject(cls, mid, g.m_activity, pViewGroup, touchOpaque, JNI_FALSE, JNI_FALSE, JNI_FALSE));
	env->DeleteLocalRef(cls);
	return view;
	}

static jobject GCreateScreen(JNIEnv *env)
	{
	jobject screen = GNewViewGroup(env, GNewHandle(), JNI_TRUE);
	GCall(env, screen, "SetSize", "(IIII)V", 0, 0, g_designWidth, g_designHeight);
	g.m_screens.push_back(screen);
	return screen;
	}

static jobject GCreateButton(JNIEnv *env, jobject parent, int pButton, const char *text, int x, int y, int w, int h, bool onMenu)
	{
	jobject button = GKeep(env, GCallObject(env, parent, "CreateButton", "(IIIIII)Lcom/elrevo/system/GButton;", pButton, pButton, x, y, w, h));
	GCallString(env, button, "GSetText", text);
	g.m_buttons.push_back({button, onMenu});
	return button;
	}

static jobject GNewTextView(JNIEnv *env, jobject parent, const char *text, int x, int y, int w, int h)
	{
	jobject view = GKeep(env, GCallObject(env, parent, "CreateTextView", "(IIIII)Lcom/elrevo/system/GTextView;", GNewHandle(), x, y, w, h));
	GCallString(env, view, "GSetText", text);
	return view;
	}

// A text view in the skin's text colour.
static jobject GCreateLabel(JNIEnv *env, jobject parent, const char *text, int x, int y, int w, int h)
	{
	jobject label = GNewTextView(env, parent, text, x, y, w, h);
	g.m_labels.push_back(label);
	return label;
	}

static void GSetLabelColor(JNIEnv *env, jobject label, const int *rgb)
	{
	GCall(env, label, "GSetTextColor", "(IIII)V", rgb[0], rgb[1], rgb[2], 255);
	}

static void GSetWordLabelColor(JNIEnv *env, size_t i)
	{
	static const int grey[3] = {140, 140, 140};
	bool found = i < g.m_words.size() && g.m_words[i].m_found;
	GSetLabelColor(env, g.m_wordLabels[i], found ? grey : g_skins[g.m_skin].m_text);
	}

static void GApplySkin(JNIEnv *env)
	{
	const GSkin &skin = g_skins[g.m_skin];
	std::string prefix = std::string("skins_tablet_") + skin.m_name + "_";

	for (jobject screen : g.m_screens)
		GCallString(env, screen, "SetBackgroundImage", prefix + "backgroundl");

	for (const GButtonSkin &b : g.m_buttons)
		{
		bool main = b.m_onMenu && g.m_skin == 2;
		std::string normal = prefix + (main ? "mainmenubutton" : "button");
		std::string high = normal + "h";
		jstring sNormal = env->NewStringUTF(normal.c_str());
		jstring sHigh = env->NewStringUTF(high.c_str());
		GCall(env, b.m_button, "GSetButtonImages", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", sNormal, sHigh, sNormal, sHigh);
		env->DeleteLocalRef(sNormal);
		env->DeleteLocalRef(sHigh);
		int text = GPackColor(skin.m_buttonText[0], skin.m_buttonText[1], skin.m_buttonText[2], 255);
		GCall(env, b.m_button, "GSetTextColors", "(IIII)V", text, text, text, GPackColor(150, 150, 150, 255));
		}

	for (jobject label : g.m_labels)
		GSetLabelColor(env, label, skin.m_text);
	for (size_t i = 0; i < g.m_wordLabels.size(); i++)
		GSetWordLabelColor(env, i);

	GCall(env, g.m_listView, "ReloadData", "()V");
	GCall(env, g.m_board, "GInvalidate", "()V");
	}

//-------------------------------------------------------------------
// Word lists
//-------------------------------------------------------------------
// Letters only, 3 to 8 long, upper-cased; one per line or separated by spaces or commas.
static std::vector<std::string> GParseWords(const std::string &text)
	{
	std::vector<std::string> words;
	std::string word;
	bool letters = true;

	for (size_t i = 0; i <= text.size(); i++)
		{
		char c = i < text.size() ? text[i] : ' ';
		if (c == ' ' || c == ',' || c == '\n' || c == '\r' || c == '\t')
			{
			bool known = false;
			for (const std::string &w : words)
				known = known || w == word;
			if (letters && word.size() >= 3 && word.size() <= 8 && !known)
				words.push_back(word);
			word.clear();
			letters = true;
			}
		else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			word += (char)(c & ~0x20);
		else
			letters = false;
		}
	return words;
	}

static void GSelectList(JNIEnv *env, int list)
	{
	g.m_list = list;
	GCall(env, g.m_listView, "ReloadData", "()V");
	GCallString(env, g.m_activity, "UpdateWidget", g.m_lists[list].m_name);
	}

static void GSetStatus(JNIEnv *env, const char *format, int value)
	{
	char buf[128];
	snprintf(buf, sizeof(buf), format, value);
	GCallString(env, g.m_status, "GSetText", buf);
	}

static void GStartDownload(JNIEnv *env)
	{
	std::string url = GGetString(env, (jstring)GCallObject(env, g.m_edit, "GGetText", "()Ljava/lang/String;"));
	if (url.empty())
		return;

	g.m_pInet = GNewHandle();
	jobject inet = GKeep(env, GNewObject(env, "com/elrevo/system/GINet", "(Landroid/content/Context;I)V", g.m_activity, g.m_pInet));
	jstring sUrl = env->NewStringUTF(url.c_str());
	GCallInt(env, inet, "HttpCommand", "(Ljava/lang/String;Ljava/lang/String;[BLjava/lang/String;)I", sUrl, nullptr, nullptr, nullptr);
	env->DeleteLocalRef(sUrl);
	GSetStatus(env, "Downloading: %d bytes", 0);
	}

static void GDownloadEnded(JNIEnv *env, jobject inet, int error, int len)
	{
	if (error != 0 || len <= 0)
		{
		GSetStatus(env, "Download failed (error %d)", error);
		return;
		}

	jbyteArray data = (jbyteArray)GCallObject(env, inet, "GetData", "()Ljava/lang/Object;");
	std::string text;
	if (data != nullptr)
		{
		text.resize(env->GetArrayLength(data));
		env->GetByteArrayRegion(data, 0, (jsize)text.size(), (jbyte *)&text[0]);
		env->DeleteLocalRef(data);
		}

	std::vector<std::string> words = GParseWords(text);
	if (words.empty())
		{
		GSetStatus(env, "No words in the download", 0);
		return;
		}

	size_t list = 0;
	while (list < g.m_lists.size() && g.m_lists[list].m_name != "Downloaded")
		list++;
	if (list == g.m_lists.size())
		g.m_lists.push_back({"Downloaded", {}});
	g.m_lists[list].m_words = words;
	GSelectList(env, (int)list);
	GSetStatus(env, "Downloaded %d words", (int)words.size());
	}

//-------------------------------------------------------------------
// Puzzle
//-------------------------------------------------------------------
static char GCell(int row, int col)
	{
	return g.m_cells[row * g.m_size + col];
	}

static bool GTryPlace(const std::string &word, int row, int col, int dir)
	{
	int n = (int)word.size();
	int endRow = row + g_dirs[dir][0] * (n - 1);
	int endCol = col + g_dirs[dir][1] * (n - 1);
	if (endRow < 0 || endRow >= g.m_size || endCol < 0 || endCol >= g.m_size)
		return false;

	// Overlaps only on equal letters.
	for (int i = 0; i < n; i++)
		{
		char c = GCell(row + g_dirs[dir][0] * i, col + g_dirs[dir][1] * i);
		if (c != 0 && c != word[i])
			return false;
		}
	for (int i = 0; i < n; i++)
		g.m_cells[(row + g_dirs[dir][0] * i) * g.m_size + col + g_dirs[dir][1] * i] = word[i];
	return true;
	}

// Places the chosen list's words in the 8 directions and fills the other cells with A-Z.
static void GMakePuzzle(int size, const std::vector<std::string> &words)
	{
	g.m_size = size;
	for (int attempt = 0; attempt < 100; attempt++)
		{
		g.m_cells.assign(size * size, 0);
		g.m_words.clear();
		bool placedAll = true;
		for (const std::string &word : words)
			{
			if ((int)word.size() > size || g.m_words.size() == (size_t)g_maxWords)
				continue;
			bool placed = false;
			for (int t = 0; t < 500 && !placed; t++)
				placed = GTryPlace(word, g_random() % size, g_random() % size, g_random() % 8);
			if (placed)
				g.m_words.push_back({word, false, 0, 0, 0, 0});
			placedAll = placedAll && placed;
			}
		if (placedAll)
			break;
		}
	for (char &c : g.m_cells)
		if (c == 0)
			c = (char)('A' + g_random() % 26);
	}

// The word not yet found that the straight line of cells spells either way round, or -1.
static int GMatchLine(int row0, int col0, int row1, int col1)
	{
	int dRow = row1 - row0, dCol = col1 - col0;
	if (dRow != 0 && dCol != 0 && std::abs(dRow) != std::abs(dCol))
		return -1;

	int n = std::max(std::abs(dRow), std::abs(dCol)) + 1;
	int stepRow = (dRow > 0) - (dRow < 0), stepCol = (dCol > 0) - (dCol < 0);
	std::string text;
	for (int i = 0; i < n; i++)
		text += GCell(row0 + stepRow * i, col0 + stepCol * i);
	std::string reversed(text.rbegin(), text.rend());

	for (size_t i = 0; i < g.m_words.size(); i++)
		if (!g.m_words[i].m_found && (g.m_words[i].m_word == text || g.m_words[i].m_word == reversed))
			return (int)i;
	return -1;
	}

//-------------------------------------------------------------------
// Timer and banner
//-------------------------------------------------------------------
static void GRunTimer(JNIEnv *env, bool run)
	{
	if (run == g.m_timerRunning || g.m_timer == nullptr)
		return;
	g.m_timerRunning = run;
	if (run)
		GCall(env, g.m_timer, "Start", "(II)V", 1000, 1000);
	else
		GCall(env, g.m_timer, "Stop", "()V");
	}

static void GShowTime(JNIEnv *env)
	{
	GCallString(env, g.m_timeLabel, "GSetText", "Time " + GTimeText(g.m_seconds));
	}

static void GRemoveBanner(JNIEnv *env)
	{
	if (g.m_banner != nullptr)
		{
		GCall(env, g.m_game, "removeView", "(Landroid/view/View;)V", g.m_banner);
		g.m_banner = nullptr;
		g.m_pBanner = 0;
		}
	}

static void GNewPuzzle(JNIEnv *env)
	{
	GRemoveBanner(env);
	GMakePuzzle(g.m_gridSize, g.m_lists[g.m_list].m_words);
	for (size_t i = 0; i < g.m_wordLabels.size(); i++)
		{
		GCallString(env, g.m_wordLabels[i], "GSetText", i < g.m_words.size() ? g.m_words[i].m_word : "");
		GSetWordLabelColor(env, i);
		}
	g.m_selecting = false;
	g.m_solved = false;
	g.m_seconds = 0;
	GShowTime(env);
	GCall(env, g.m_board, "GInvalidate", "()V");
	if (!g.m_paused)
		GRunTimer(env, true);
	}

static void GWordFound(JNIEnv *env, int i)
	{
	GPlacedWord &word = g.m_words[i];
	word.m_found = true;
	word.m_row0 = g.m_selRow0;
	word.m_col0 = g.m_selCol0;
	word.m_row1 = g.m_selRow1;
	word.m_col1 = g.m_selCol1;
	GSetWordLabelColor(env, i);

	jstring name = env->NewStringUTF("found");
	if (GCallInt(env, g.m_audio, "LoadFromResource", "(Ljava/lang/String;)I", name) != 0)
		GCallInt(env, g.m_audio, "Play", "(I)I", 0);
	env->DeleteLocalRef(name);

	for (const GPlacedWord &w : g.m_words)
		if (!w.m_found)
			return;

	g.m_solved = true;
	GRunTimer(env, false);
	g.m_pBanner = GNewHandle();
	g.m_banner = GKeep(env, GCallObject(env, g.m_game, "CreateCustomView", "(IIIIII)Landroid/view/View;", g.m_pBanner, 262, 200, 500, 200, 1));
	// A surface is drawn behind its window unless it is put on top.
	GCall(env, g.m_banner, "setZOrderOnTop", "(Z)V", JNI_TRUE);
	}

//-------------------------------------------------------------------
// Painting and touch
//-------------------------------------------------------------------
struct GBoardGeometry
	{
	double m_cell, m_x, m_y;
	GBoardGeometry(int width, int height)
		{
		m_cell = g.m_size > 0 ? std::min(width, height) / (double)g.m_size : 1;
		m_x = (width - m_cell * g.m_size) / 2;
		m_y = (height - m_cell * g.m_size) / 2;
		}
	};

static void GDrawCellLine(JNIEnv *env, jobject dc, const GBoardGeometry &geo, int row0, int col0, int row1, int col1, int r, int gr, int b, int a)
	{
	GCall(env, dc, "GDrawLine", "(DDDDIIIID)V", geo.m_x + (col0 + 0.5) * geo.m_cell, geo.m_y + (row0 + 0.5) * geo.m_cell,
		geo.m_x + (col1 + 0.5) * geo.m_cell, geo.m_y + (row1 + 0.5) * geo.m_cell, r, gr, b, a, geo.m_cell * 0.7);
	}

// Sends commands of 7 ints (type, x, y, flags or width, width or height, colour, line width)
// through GGdiPipe; texts[i] is the text of a type 0 command.
static void GGdiPipe(JNIEnv *env, jobject dc, const std::vector<int> &data, const std::vector<std::string> &texts, float textSize)
	{
	jobject paint = GNewObject(env, "android/text/TextPaint", "()V");
	GCall(env, paint, "setTextSize", "(F)V", textSize);
	jintArray jdata = env->NewIntArray((jsize)data.size());
	env->SetIntArrayRegion(jdata, 0, (jsize)data.size(), data.data());
	jclass objectClass = env->FindClass("java/lang/Object");
	jobjectArray list = env->NewObjectArray((jsize)texts.size(), objectClass, nullptr);
	for (size_t i = 0; i < texts.size(); i++)
		{
		jstring s = env->NewStringUTF(texts[i].c_str());
		env->SetObjectArrayElement(list, (jsize)i, s);
		env->DeleteLocalRef(s);
		}
	GCall(env, dc, "GGdiPipe", "([I[Ljava/lang/Object;Landroid/text/TextPaint;)V", jdata, list, paint);
	env->DeleteLocalRef(list);
	env->DeleteLocalRef(objectClass);
	env->DeleteLocalRef(jdata);
	env->DeleteLocalRef(paint);
	}

static void GPaintBoard(JNIEnv *env, jobject dc, int width, int height)
	{
	const GSkin &skin = g_skins[g.m_skin];
	GCallInt(env, dc, "GDrawRect", "(IIIIIIIII)I", 0, 0, width, height, skin.m_board[0], skin.m_board[1], skin.m_board[2], 255, 0);

	GBoardGeometry geo(width, height);
	for (const GPlacedWord &w : g.m_words)
		if (w.m_found)
			GDrawCellLine(env, dc, geo, w.m_row0, w.m_col0, w.m_row1, w.m_col1, 80, 200, 120, 120);
	if (g.m_selecting)
		GDrawCellLine(env, dc, geo, g.m_selRow0, g.m_selCol0, g.m_selRow1, g.m_selCol1, 70, 130, 230, 120);

	float textSize = (float)(geo.m_cell * 0.6);
	int color = GPackColor(skin.m_letters[0], skin.m_letters[1], skin.m_letters[2], 255);
	std::vector<int> data;
	std::vector<std::string> texts;
	for (int row = 0; row < g.m_size; row++)
		for (int col = 0; col < g.m_size; col++)
			{
			int x = (int)(geo.m_x + col * geo.m_cell);
			int y = (int)(geo.m_y + row * geo.m_cell + (geo.m_cell - textSize * 1.2) / 2);
			data.insert(data.end(), {0, x, y, 1, (int)geo.m_cell, color, 0});
			texts.push_back(std::string(1, GCell(row, col)));
			}
	GGdiPipe(env, dc, data, texts, textSize);
	}

// The banner pulses: its plate fades in and out while its thread redraws it.
static void GPaintBanner(JNIEnv *env, jobject dc, int width, int height)
	{
	double t = std::chrono::duration<double>(std::chrono::steady_clock::now().time_since_epoch()).count();
	int alpha = 175 + (int)(70 * std::sin(t * 4));
	float textSize = height * 0.25f;
	std::vector<int> data =
		{
		1, 0, 0, width, height, GPackColor(40, 120, 70, alpha), 0,
		0, 0, (int)((height - textSize * 1.2) / 2), 1, width, GPackColor(255, 255, 255, 255), 0,
		};
	GGdiPipe(env, dc, data, {"", "Solved in " + GTimeText(g.m_seconds)}, textSize);
	}

static void GPaint(JNIEnv *env, jobject dc, int ctl, int width, int height)
	{
	if (ctl != 0 && ctl == g.m_pBoard)
		GPaintBoard(env, dc, width, height);
	else if (ctl != 0 && ctl == g.m_pBanner)
		GPaintBanner(env, dc, width, height);
	}

static int GBoardTouch(JNIEnv *env, double x, double y, int action)
	{
	if (g.m_solved)
		return 1;
	GBoardGeometry geo(GCallInt(env, g.m_board, "getWidth", "()I"), GCallInt(env, g.m_board, "getHeight", "()I"));
	int col = (int)std::floor((x - geo.m_x) / geo.m_cell);
	int row = (int)std::floor((y - geo.m_y) / geo.m_cell);
	bool inside = row >= 0 && row < g.m_size && col >= 0 && col < g.m_size;

	if (action == GAction_Down)
		{
		g.m_selecting = inside;
		g.m_selRow0 = g.m_selRow1 = row;
		g.m_selCol0 = g.m_selCol1 = col;
		}
	else if (g.m_selecting && (action == GAction_Move || action == GAction_Up))
		{
		g.m_selRow1 = std::max(0, std::min(g.m_size - 1, row));
		g.m_selCol1 = std::max(0, std::min(g.m_size - 1, col));
		if (action == GAction_Up)
			{
			g.m_selecting = false;
			int word = GMatchLine(g.m_selRow0, g.m_selCol0, g.m_selRow1, g.m_selCol1);
			if (word >= 0)
				GWordFound(env, word);
			}
		}
	else
		g.m_selecting = false;
	GCall(env, g.m_board, "GInvalidate", "()V");
	return 1;
	}

static int GTouch(JNIEnv *env, int ctl, double x, double y, int action)
	{
	if (ctl != 0 && ctl == g.m_pBoard)
		return GBoardTouch(env, x, y, action);
	if (ctl != 0 && ctl == g.m_pBanner)
		{
		// Tapping the banner starts a new puzzle.
		if (action == GAction_Up)
			GNewPuzzle(env);
		return 1;
		}
	return 0;
	}

//-------------------------------------------------------------------
// Screens
//-------------------------------------------------------------------
static void GShow(JNIEnv *env, GScreen screen, jobject view)
	{
	if (g.m_screen == GScreen_Game && screen != GScreen_Game)
		GRunTimer(env, false);
	g.m_screen = screen;
	GCall(env, g.m_topView, "SetContentView", "(Lcom/elrevo/system/GViewGroup;II)V", view, 0, 0);
	}

static void GCreateMenu(JNIEnv *env)
	{
	jobject menu = g.m_menu = GCreateScreen(env);

	jobject title = GNewTextView(env, menu, "Word Search Lite", 262, 10, 500, 90);
	GCall(env, title, "GSetTextColor", "(IIII)V", 20, 30, 70, 255);
	GCall(env, title, "setGravity", "(I)V", 17);
	GCall(env, title, "setTextSize", "(F)V", 24.0f);
	jstring icon = env->NewStringUTF("iconlite");
	GCall(env, title, "GSetImage", "(Ljava/lang/String;III)V", icon, 1, 0x22, 0);
	env->DeleteLocalRef(icon);

	g.m_pPlay = GNewHandle();
	GCreateButton(env, menu, g.m_pPlay, "Play", 60, 140, 220, 70, true);
	g.m_pSkin = GNewHandle();
	GCreateButton(env, menu, g.m_pSkin, "Skin", 60, 230, 220, 70, true);
	g.m_pHelp = GNewHandle();
	GCreateButton(env, menu, g.m_pHelp, "Help", 60, 320, 220, 70, true);

	g.m_pList = GNewHandle();
	g.m_listView = GKeep(env, GCallObject(env, menu, "CreateListView", "(IIIII)Lcom/elrevo/system/GListView;", g.m_pList, 340, 130, 300, 280));

	g.m_sliderLabel = GCreateLabel(env, menu, "", 680, 130, 300, 40);
	g.m_pSlider = GNewHandle();
	jobject slider = GKeep(env, GCallObject(env, menu, "CreateSlider", "(IIIII)Lcom/elrevo/system/GSlider;", g.m_pSlider, 680, 180, 300, 50));
	// GSetMax reports position 0 to GSliderChanged, so the size is read first.
	int position = g.m_gridSize - g_minGrid;
	GCall(env, slider, "GSetMax", "(I)V", g_maxGrid - g_minGrid);
	GCall(env, slider, "GSetPosition", "(I)V", position);

	g.m_pEdit = GNewHandle();
	g.m_edit = GKeep(env, GCallObject(env, menu, "CreateEditText", "(IIIIII)Lcom/elrevo/system/GEditText;", g.m_pEdit, 340, 440, 460, 60, 1));
	g.m_pDownload = GNewHandle();
	g.m_download = GCreateButton(env, menu, g.m_pDownload, "Download", 820, 440, 160, 60, true);
	GCall(env, g.m_download, "GEnable", "(I)V", 0);
	g.m_status = GCreateLabel(env, menu, "Word list URL", 340, 510, 640, 40);
	}

static void GCreateGame(JNIEnv *env)
	{
	jobject game = g.m_game = GCreateScreen(env);

	g.m_pBoard = GNewHandle();
	g.m_board = GKeep(env, GCallObject(env, game, "CreateCustomView", "(IIIIII)Landroid/view/View;", g.m_pBoard, 20, 20, 560, 560, 0));
	g.m_timeLabel = GCreateLabel(env, game, "", 620, 20, 300, 44);
	// Word labels are coloured by GSetWordLabelColor.
	for (int i = 0; i < g_maxWords; i++)
		g.m_wordLabels.push_back(GNewTextView(env, game, "", 620 + (i / 6) * 200, 90 + (i % 6) * 60, 190, 50));
	g.m_pGameMenu = GNewHandle();
	GCreateButton(env, game, g.m_pGameMenu, "Menu", 820, 510, 180, 70, false);

	g.m_pTimer = GNewHandle();
	g.m_timer = GKeep(env, GNewObject(env, "com/elrevo/system/GTimer", "(I)V", g.m_pTimer));
	g.m_audio = GKeep(env, GNewObject(env, "com/elrevo/system/GAudio", "(Landroid/content/Context;)V", g.m_activity));
	}

static void GCreateHelp(JNIEnv *env)
	{
	jobject help = g.m_help = GCreateScreen(env);

	g.m_pWeb = GNewHandle();
	g.m_web = GKeep(env, GCallObject(env, help, "CreateWebView", "(IIIII)Lcom/elrevo/system/GWebView;", g.m_pWeb, 20, 20, 984, 470));
	g.m_pBack = GNewHandle();
	g.m_back = GCreateButton(env, help, g.m_pBack, "Back", 20, 510, 200, 70, false);
	g.m_pForward = GNewHandle();
	g.m_forward = GCreateButton(env, help, g.m_pForward, "Forward", 240, 510, 200, 70, false);
	g.m_pHelpMenu = GNewHandle();
	GCreateButton(env, help, g.m_pHelpMenu, "Menu", 804, 510, 200, 70, false);
	}

static void GEnableHistoryButtons(JNIEnv *env, bool finished)
	{
	GCall(env, g.m_back, "GEnable", "(I)V", finished ? GCallInt(env, g.m_web, "GCanGoBack", "()I") : 0);
	GCall(env, g.m_forward, "GEnable", "(I)V", finished ? GCallInt(env, g.m_web, "GCanGoForward", "()I") : 0);
	}

static void GPlay(JNIEnv *env)
	{
	if (g.m_game == nullptr)
		{
		GCreateGame(env);
		GApplySkin(env);
		}
	GShow(env, GScreen_Game, g.m_game);
	GNewPuzzle(env);
	}

static void GHelp(JNIEnv *env)
	{
	if (g.m_help == nullptr)
		{
		GCreateHelp(env);
		GApplySkin(env);
		}
	GEnableHistoryButtons(env, false);
	GShow(env, GScreen_Help, g.m_help);
	jstring page = env->NewStringUTF("help.html");
	GCall(env, g.m_web, "GSetAsset", "(Ljava/lang/String;I)V", page, 1);
	env->DeleteLocalRef(page);
	}

static void GRelease(JNIEnv *env)
	{
	GRunTimer(env, false);
	GCall(env, g.m_web, "GReleaseWebView", "()V");
	for (jobject ref : g.m_refs)
		env->DeleteGlobalRef(ref);
	g = GApp();
	}

//-------------------------------------------------------------------
// Native methods of the Java peers
//-------------------------------------------------------------------
extern "C" {

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GCreate(JNIEnv *env, jobject, jobject activity, jobject topView)
	{
	GRelease(env);
	g.m_activity = GKeep(env, env->NewLocalRef(activity));
	g.m_topView = GKeep(env, env->NewLocalRef(topView));
	g.m_lists =
		{
		{"Animals", {"CAT", "DOG", "HORSE", "TIGER", "RABBIT", "MONKEY", "ZEBRA", "ELEPHANT"}},
		{"Colors", {"RED", "BLUE", "GREEN", "YELLOW", "PURPLE", "ORANGE", "BROWN", "MAGENTA"}},
		{"Fruits", {"APPLE", "BANANA", "CHERRY", "GRAPE", "LEMON", "MANGO", "PEACH", "PEAR"}},
		};
	GCreateMenu(env);
	GApplySkin(env);
	GShow(env, GScreen_Menu, g.m_menu);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GPause(JNIEnv *env, jobject)
	{
	g.m_paused = true;
	GRunTimer(env, false);
	GCall(env, g.m_banner, "GSuspend", "(I)V", 1);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GResume(JNIEnv *env, jobject)
	{
	g.m_paused = false;
	GRunTimer(env, g.m_screen == GScreen_Game && !g.m_solved);
	GCall(env, g.m_banner, "GSuspend", "(I)V", 0);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSystem_GDestroy(JNIEnv *env, jobject)
	{
	GRelease(env);
	}

JNIEXPORT jboolean JNICALL Java_com_elrevo_system_GSystem_GBackKeyPressed(JNIEnv *env, jobject)
	{
	if (g.m_screen == GScreen_Help && GCallInt(env, g.m_web, "GCanGoBack", "()I") != 0)
		GCall(env, g.m_web, "GGoBack", "()V");
	else if (g.m_screen == GScreen_Help || g.m_screen == GScreen_Game)
		GShow(env, GScreen_Menu, g.m_menu);
	else
		return JNI_FALSE;
	return JNI_TRUE;
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GButton_GButtonClicked(JNIEnv *env, jobject, jint pButton)
	{
	if (pButton == g.m_pPlay)
		GPlay(env);
	else if (pButton == g.m_pSkin)
		{
		g.m_skin = (g.m_skin + 1) % g_skinCount;
		GApplySkin(env);
		}
	else if (pButton == g.m_pHelp)
		GHelp(env);
	else if (pButton == g.m_pDownload)
		GStartDownload(env);
	else if (pButton == g.m_pGameMenu || pButton == g.m_pHelpMenu)
		GShow(env, GScreen_Menu, g.m_menu);
	else if (pButton == g.m_pBack)
		GCall(env, g.m_web, "GGoBack", "()V");
	else if (pButton == g.m_pForward)
		GCall(env, g.m_web, "GGoForward", "()V");
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GCustomView_GPaint(JNIEnv *env, jobject, jobject dc, jint ctl, jint width, jint height)
	{
	GPaint(env, dc, ctl, width, height);
	}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GCustomView_GTouchEvent(JNIEnv *env, jobject, jint ctl, jdouble x, jdouble y, jint action)
	{
	return GTouch(env, ctl, x, y, action);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GCustomViewSurface_GPaint(JNIEnv *env, jobject, jobject dc, jint ctl, jint width, jint height)
	{
	GPaint(env, dc, ctl, width, height);
	}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GCustomViewSurface_GTouchEvent(JNIEnv *env, jobject, jint ctl, jdouble x, jdouble y, jint action)
	{
	return GTouch(env, ctl, x, y, action);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GTimer_GTimerTimeout(JNIEnv *env, jobject, jint pTimer)
	{
	// A tick already posted when the timer stopped is dropped.
	if (pTimer == g.m_pTimer && g.m_timerRunning)
		{
		g.m_seconds++;
		GShowTime(env);
		}
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GEditText_GTextChanged(JNIEnv *env, jobject edit, jint pEdit)
	{
	if (pEdit == g.m_pEdit)
		{
		std::string text = GGetString(env, (jstring)GCallObject(env, edit, "GGetText", "()Ljava/lang/String;"));
		GCall(env, g.m_download, "GEnable", "(I)V", text.empty() ? 0 : 1);
		}
	}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GEditText_GKeyPressed(JNIEnv *env, jobject, jint pEdit, jint keyType)
	{
	// GKeyType_Return starts the download and is consumed.
	if (pEdit != g.m_pEdit || keyType != 1)
		return 0;
	GStartDownload(env);
	return 1;
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GSlider_GSliderChanged(JNIEnv *env, jobject, jint pSlider, jint pos)
	{
	if (pSlider == g.m_pSlider)
		{
		g.m_gridSize = g_minGrid + pos;
		GCallString(env, g.m_sliderLabel, "GSetText", "Grid size: " + std::to_string(g.m_gridSize));
		}
	}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GListView_GListViewGetCount(JNIEnv *, jobject, jint pTable)
	{
	return pTable == g.m_pList ? (jint)g.m_lists.size() : 0;
	}

JNIEXPORT jint JNICALL Java_com_elrevo_system_GListView_GListViewGetItemType(JNIEnv *, jobject, jint, jint)
	{
	return 0;
	}

JNIEXPORT jobject JNICALL Java_com_elrevo_system_GListView_GListViewGetView(JNIEnv *env, jobject list, jint pTable, jint position, jobject, jint oldId)
	{
	if (pTable != g.m_pList || position < 0 || position >= (jint)g.m_lists.size())
		return nullptr;

	// A recycled row is filled again.
	std::map<int, GRow>::iterator it = g.m_rows.find(oldId);
	if (it == g.m_rows.end())
		{
		int pRow = GNewHandle();
		GRow row;
		row.m_view = GNewViewGroup(env, pRow, JNI_FALSE);
		int height = std::max(1, GCallInt(env, list, "getHeight", "()I") / 5);
		GCall(env, row.m_view, "SetSize", "(IIII)V", 0, height, 300, 50);
		row.m_text = GNewTextView(env, row.m_view, "", 12, 5, 276, 40);
		it = g.m_rows.insert(std::make_pair(pRow, row)).first;
		}

	GRow &row = it->second;
	GCallString(env, row.m_text, "GSetText", g.m_lists[position].m_name);
	GSetLabelColor(env, row.m_text, g_skins[g.m_skin].m_text);
	// The chosen list's row is marked.
	if (position == g.m_list)
		GCall(env, row.m_view, "SetBgColor", "(IIII)V", 255, 190, 60, 150);
	else
		GCall(env, row.m_view, "SetBgColor", "(IIII)V", 0, 0, 0, 0);
	return row.m_view;
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GListView_GListViewItemSelected(JNIEnv *env, jobject, jint pTable, jint position)
	{
	if (pTable == g.m_pList && position >= 0 && position < (jint)g.m_lists.size())
		GSelectList(env, position);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GWebView_GPageStarted(JNIEnv *env, jobject, jint pWebView, jstring)
	{
	if (pWebView == g.m_pWeb)
		GEnableHistoryButtons(env, false);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GWebView_GPageFinished(JNIEnv *env, jobject, jint pWebView)
	{
	if (pWebView == g.m_pWeb)
		GEnableHistoryButtons(env, true);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GINet_GDownloadProgress(JNIEnv *env, jobject, jint pInet, jint curBytes, jint)
	{
	if (pInet == g.m_pInet)
		GSetStatus(env, "Downloading: %d bytes", curBytes);
	}

JNIEXPORT void JNICALL Java_com_elrevo_system_GINet_GDownloadEnd(JNIEnv *env, jobject inet, jint pInet, jint error, jint len)
	{
	if (pInet == g.m_pInet)
		GDownloadEnded(env, inet, error, len);
	}

}
