/*
 * Holds at most one MediaPlayer per instance, loaded from a raw resource or a file path, then
 * played, looped, stopped or re-volumed. Each load stops and releases the previous player first,
 * so only the latest clip is held. Results are reported as 1 for success and 0 for failure, and
 * flags such as repeat treat any nonzero value as true.
 */
package com.elrevo.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class GAudio
{
	MediaPlayer m_mediaPlayer = null;
	Context     m_context;
	double      m_volume = 0.5;
	
	public GAudio(Context context)
	{
		m_context = context;
	}

	private int GIsPlaying()
	{
		return m_mediaPlayer == null ? 0 : m_mediaPlayer.isPlaying() ? 1 : 0;
	}
	
	private int LoadFromResource(String pName)
	{
		if (m_mediaPlayer != null) {
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}

		// Builds a "package:raw/name" resource name; getIdentifier returns 0 when no such resource
		// exists, which leaves the player null and the load returning 0.
		String fullname = m_context.getPackageName() + ":raw/" + pName;
		int id = m_context.getResources().getIdentifier(fullname, null, null);

		if (id != 0)
			m_mediaPlayer = MediaPlayer.create(m_context, id);

		return m_mediaPlayer == null ? 0 : 1;
	}
	
	private int LoadFromFile(String pPath)
	{
		if (m_mediaPlayer != null) {
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}

		File f = new File(pPath);
		
		m_mediaPlayer = MediaPlayer.create(m_context, Uri.fromFile(f));
		return m_mediaPlayer == null ? 0 : 1;
	}
	
	private void GSetVolume(double volume)
	{
		m_volume = volume;
		
		if (m_mediaPlayer != null)
		    m_mediaPlayer.setVolume((float)volume, (float)volume);
	}
	
	private void Reset()
	{
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
	}
	
	private int Play(int repeat)
	{
		int ret;
		
		if (m_mediaPlayer == null)
		    ret = 0;
		else {
			// The stored volume is applied on every start, because a player created by a later
			// load does not carry the value set through GSetVolume.
			m_mediaPlayer.setVolume((float)m_volume, (float)m_volume);
			m_mediaPlayer.setLooping(repeat != 0);
			m_mediaPlayer.start();
			ret = 1;
		}
		
		return ret;
	}

	private void Stop()
	{
		if (m_mediaPlayer != null) {
			m_mediaPlayer.stop();
			// A stopped player must be prepared again before Play can start it.
			try {
				m_mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
