package com.valrozo.farmacias.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valrozo.farmacias.R;
import com.valrozo.farmacias.application.App;
import com.valrozo.farmacias.utils.AppUtils;

import app.ui.fragments.ConcelhoFragment;
import app.ui.fragments.NearbyFragment;
import app.ui.fragments.PortugalFragment;

public class HomeTabsAdapter extends FragmentPagerAdapter {
	/**
	 * getCount() runs during field initialisation, before the constructor body. It must stay independent
	 * of instance state.
	 */
	Fragment[] fragments = new Fragment[getCount()];
	View[] tabViews = new View[getCount()];
	
	public HomeTabsAdapter(FragmentManager fm) {
		super(fm);
		
		for (int i=0; i<getCount(); i++) {
			fragments[i] = null;
			tabViews[i] = null;
		}
	}
	
	/**
	 * Each fragment is created once per position and then reused.
	 */
	@Override
	public Fragment getItem(int position) {
		if (fragments[position] == null)
			fragments[position] = createFragment(position);
		return fragments[position];
	}
	
	/**
	 * Positions 0 to 2 must match the order in getPageTitle and getTabIcon. Any other position gives
	 * null.
	 */
	public Fragment createFragment(int position) {
		switch (position) {
			case 0: return new ConcelhoFragment();
			case 1: return new PortugalFragment();
			case 2: return new NearbyFragment();
		}
		return null;
	}

	@Override
	public int getCount() {
		return 3;
	}

	/**
	 * Tab 0 shows the saved concelho name, or the generic label when the preference is empty.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				String concelho = AppUtils.getPreference("concelhoNome");
				if (!concelho.equals(""))
					return concelho;
				else
					return App.getTextById(R.string.concelho);
			case 1:
				return App.getTextById(R.string.portugal);
			case 2:
				return App.getTextById(R.string.perto_de_mim);
		}
		return null;
	}
	
	/**
	 * Titles come from getPageTitle, so a data-set change makes the tabs read them again.
	 */
	public void reload() {
		notifyDataSetChanged();
	}

	public int getTabIcon(int position) {
		switch (position) {
		case 0: return R.drawable.ic_tab_concelho;
		case 1: return R.drawable.ic_tab_portugal;
		case 2: return R.drawable.ic_tab_pertodemim ;
		}
		
		return -1;
	}

}
