/*
 * Backs a FragmentPagerAdapter with two parallel lists, one of fragments and one of tab titles.
 * addFragment fills them together, so each index pairs a page with its title.
 */
package com.welletec.ui.joblist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class JobFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> listFragments = new ArrayList<>();
    private ArrayList<String> lstFragmentTitle = new ArrayList<>();

    public JobFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists in one step, which keeps their indices matched for getItem and
     * getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        listFragments.add(fragment);
        lstFragmentTitle.add(title);
    }

    @Override
    public int getCount() {
        return listFragments != null ? listFragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstFragmentTitle.get(position);
    }
}
