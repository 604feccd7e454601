/*
 * Supplies the five pages of the rewards tutorial to a ViewPager. Page 0 comes from its own layout
 * and is shown as designed. Pages 1 to 4 share a second layout whose title, description, image and
 * bottom bar are filled in by position. Every page wires its get-started button to
 * TutorialFinishListener, which ends the tutorial through the adapter's activity field.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;

public class TutorialPagerAdapter extends PagerAdapter {

	Activity activity;
	private LayoutInflater inflater;
	
	public TutorialPagerAdapter(Activity activity)
	{
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() 
	{
		// Fixed at five: the switch below fills positions 1 to 4, and position 0 uses its own
		// layout.
		return 5;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) 
	{
		// Pages are matched by identity, because instantiateItem returns the very view it adds.
		return view == ((View) obj);
	}
	
	
	@Override
	public Object instantiateItem(View container, int position) 
	{
		
		View itemView = null;  
		RelativeLayout bottomBar = null;
		ImageView arrowImgView = null;
		  
		// bottomBar and arrowImgView are looked up only for the shared layout. They stay null for
		// page 0, which is why the switch leaves case 0 untouched.
		if(position == 0)
		{
			itemView = inflater.inflate(R.layout.rwplus_tutorial_snippet_page_1, null);
		}
		else
		{
			itemView = inflater.inflate(R.layout.rwplus_tutorial_snippet_page_2, null);
			bottomBar = (RelativeLayout) itemView.findViewById(R.id.bottomBar);
			arrowImgView = (ImageView) itemView.findViewById(R.id.arrowImgView);
		}

        TextView title = (TextView) itemView.findViewById(R.id.titleTxtView);
        TextView desc = (TextView) itemView.findViewById(R.id.descTxtView);
        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        // Looked up on every page, including page 0, and used without a null check, so both
        // layouts need a view with this id.
        ImageView getStartedButton = (ImageView) itemView.findViewById(R.id.getStartedBtn);
        
        switch(position) 
        {
		    case 0:
		    	break;
		    case 1:                
                bottomBar.setVisibility(View.VISIBLE);
                arrowImgView.setVisibility(View.GONE);
                title.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_1));
                desc.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_2));
                image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.center_image));
		    	break;
		    case 2: 
                bottomBar.setVisibility(View.VISIBLE);
                arrowImgView.setVisibility(View.GONE);
                title.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_3));
                desc.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_4));
                image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.tuts_03));
		    	break;
		    case 3: 
                // Page 3 is the only one that shows the arrow; pages 1 and 2 hide it.
                bottomBar.setVisibility(View.VISIBLE);
                arrowImgView.setVisibility(View.VISIBLE);
                title.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_5));
                desc.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_6));
                image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.tuts_04));
		    	break;
		    case 4:
                // The last page hides the whole bottom bar and leaves the arrow as the layout
                // declares it.
                bottomBar.setVisibility(View.GONE);
                title.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_7));
                desc.setText(this.activity.getResources().getString(R.string.rewards_PLus_Tutorial_Desc_8));
                image.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.tuts_05));
		    	break;
            default:
                break;
        }
        
        getStartedButton.setOnClickListener(new TutorialFinishListener(this));
        
        ((ViewPager) container).addView(itemView, 0);
		return itemView;
	}

	/**
	 * Removes the view that instantiateItem added, which is the same object it returned.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
