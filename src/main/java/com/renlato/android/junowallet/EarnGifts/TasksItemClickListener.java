package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list item click listener for the tasks list
 */
class TasksItemClickListener implements AdapterView.OnItemClickListener
{
    final RewardsPerTasks owner;

    TasksItemClickListener(RewardsPerTasks tasks)
    {
        owner = tasks;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        // Forwards the clicked row view to the tasks screen; index and id are not used.
        owner.onClick(v);
    }
}
