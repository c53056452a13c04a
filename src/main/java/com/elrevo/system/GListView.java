/*
 * A ListView that is its own adapter and click listener, and asks native code for each row through
 * the table handle m_pTable. Views come from GetListView, which reuses a cached instance or builds
 * a new one. Destroy detaches the view and clears its handle, and ReloadData tells the ListView
 * that the native data changed.
 */
package com.elrevo.system;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Vector;

public class GListView extends ListView implements ListAdapter, AdapterView.OnItemClickListener
{
	Context m_context;
	DataSetObserver m_observer;
	public int m_pTable;

	public void SetListViewAdapter()
	{
		setAdapter(this);
	}

	/**
	 * Pool of detached list views that GetListView takes from.
	 */
	static Vector<GListView> m_cache = null; 
	
	static GListView GetListView(Context context, int pTable)
	{
		GListView tableView = null;
		
		if( m_cache != null )
		{
			// A cached view is reused only when the pool holds more than one.
			if( m_cache.size() > 1 )
			{
				tableView = m_cache.get(0);
				// The reused view is attached to the new table again because Destroy detached its
				// adapter and click listener; the table is set first, as the adapter counts its rows.
				tableView.m_context = context;
				tableView.m_pTable = pTable;
				tableView.SetListViewAdapter();
				tableView.setOnItemClickListener(tableView);
				m_cache.remove(0);
			}
		}

		if( tableView == null )
		{
			tableView = new GListView(context, pTable);
	        tableView.setCacheColorHint(Color.TRANSPARENT);
		}
		
		return tableView;
	}
	
	private GListView(Context context, int pTable)
	{
        super(context);
        m_pTable = pTable;
        m_context = context;
        setAdapter(this);
        setOnItemClickListener(this);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete.
     */
    private void Destroy() 
    {
		// The parent must be a GViewGroup, or the cast fails.
		this.setAdapter(null);
		this.setOnItemClickListener(null);
    	m_pTable = 0;
    	m_context = null;
    	GViewGroup vg = (GViewGroup)this.getParent();
    	vg.removeView(this);
    }

    private void ReloadData() 
    {
    	if( m_observer != null )
    	{
    		// Only the single observer stored by registerDataSetObserver is notified; with none
    		// registered the call does nothing.
    		this.m_observer.onChanged();
    	}
    }

	/*
	 * adapter methods
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return GListViewGetCount(m_pTable);
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) 
	{
		// Android requires this value to lie between 0 and getViewTypeCount() - 1, so native types
		// must stay within 0..29.
		return GListViewGetItemType(m_pTable, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int oldId = 0;
		// A recycled row is passed to native code together with its m_pViewGroup handle, and 0
		// when there is none; convertView must be a GViewGroup.
		if( convertView != null )
		{
			GViewGroup oldView = (GViewGroup)convertView;
			oldId = oldView.m_pViewGroup;
		}
		return GListViewGetView(m_pTable, position, convertView, oldId);
	}

	@Override
	public int getViewTypeCount() {
		return 30;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Holds one observer at a time; a new registration replaces the old one, and unregistering
		// clears it whichever observer is passed.
		m_observer = observer;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		m_observer = null;
	}

	// OnItemClickListener method
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row taps go to native code as a table handle and position.
		GListViewItemSelected(m_pTable, position);
	}

	/*
	 * native methods
	 */
	public native int GListViewGetCount(int pTable);
	public native int GListViewGetItemType(int pTable, int position);
	public native GViewGroup GListViewGetView(int pTable, int position, View view, int oldId);
	public native void GListViewItemSelected(int pTable, int position);
}
