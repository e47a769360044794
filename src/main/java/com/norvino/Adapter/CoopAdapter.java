package com.norvino.Adapter;

import android.content.Context;

import com.norvino.Bean.GetCollectiveCoopBean;

import java.util.ArrayList;

/**
 * The sign-up screen's collective coop spinner, shown by name as Medicine_Category_Adapter shows
 * its list: entry 0 is the header.
 */
public class CoopAdapter extends Medicine_Category_Adapter {

    public CoopAdapter(Context context, ArrayList<GetCollectiveCoopBean> collectiveCoopList) {
        // The names are built in a static helper because nothing on the instance can run before
        // super.
        super(context, coopNames(collectiveCoopList));
    }

    /**
     * One name per bean, in the list's order. An empty list gives an empty list of names.
     */
    private static ArrayList<String> coopNames(ArrayList<GetCollectiveCoopBean> collectiveCoopList) {
        ArrayList<String> names = new ArrayList<String>();
        for (GetCollectiveCoopBean bean : collectiveCoopList) {
            names.add(bean.getCollective_coop_name());
        }
        return names;
    }
}
