/*
 * Shows help pages in a ViewPager with four circle indicators that both track and control the
 * current page. Tapping a circle fills it and moves the pager. The page-change listener then
 * clears all four circles and fills the one for the new position, so the indicators follow both
 * taps and swipes. onCreate must run setUpView, which finds the buttons, before setTab and
 * onCircleButtonClick attach listeners to them.
 */
package com.beltelio.globalfollowme;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

public class HelpActivity extends BaseActivity {

    private ViewPager helpViewPager;
    private HelpPagerAdapter helpPagerAdapter;
    /**
     * Indicators for positions 0 to 3; fill_circle marks the current page and holo_circle marks
     * the others.
     */
    private ImageView helpPageButton1, helpPageButton2, helpPageButton3, helpPageButton4;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_help;
    }

    @Override
    protected int getMenuLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpView finds the indicator buttons, so it must run before the two calls that attach
        // listeners to them.
        setUpView();
        setTab();
        onCircleButtonClick();
        setupBackButton();
    }

    /**
     * This is being called on every resume of this screen and also on return from other screen
     */
    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * Apply event to click on corresponding position tab change based for page movement
     */
    private void onCircleButtonClick(){
        helpPageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filling the circle here gives immediate feedback; onPageSelected redraws all
                // four when the page actually changes.
                helpPageButton1.setImageResource(R.drawable.fill_circle);
                helpViewPager.setCurrentItem(0);
            }
        });
        helpPageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpPageButton2.setImageResource(R.drawable.fill_circle);
                helpViewPager.setCurrentItem(1);
            }
        });
        helpPageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpPageButton3.setImageResource(R.drawable.fill_circle);
                helpViewPager.setCurrentItem(2);
            }
        });
        helpPageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpPageButton4.setImageResource(R.drawable.fill_circle);
                helpViewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * Set up the view pager with its adapter and the page buttons
     */
    private void setUpView() {
        helpViewPager = findViewById(R.id.helpviewPager);
        // The adapter is built with this activity and the support fragment manager, and it
        // supplies the help pages.
        helpPagerAdapter = new HelpPagerAdapter(this, getSupportFragmentManager());
        helpViewPager.setAdapter(helpPagerAdapter);
        // Starts on the first page, which matches the first indicator being filled in initButton.
        helpViewPager.setCurrentItem(0);
        initButton();
    }

    /**
     * Update the page buttons when the selected page changes
     */
    private void setTab() {
        // setOnPageChangeListener holds only one listener, so setting another would replace this
        // one.
        helpViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Clearing all four first ensures only the selected indicator stays filled,
                // whichever circle was lit before.
                helpPageButton1.setImageResource(R.drawable.holo_circle);
                helpPageButton2.setImageResource(R.drawable.holo_circle);
                helpPageButton3.setImageResource(R.drawable.holo_circle);
                helpPageButton4.setImageResource(R.drawable.holo_circle);
                btnAction(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handle button action on pager move
     * @param pos
     */
    private void btnAction(int pos) {
        // A position outside 0 to 3 fills no indicator and leaves all four hollow.
        switch (pos) {
            case 0:
                helpPageButton1.setImageResource(R.drawable.fill_circle);
                break;
            case 1:
                helpPageButton2.setImageResource(R.drawable.fill_circle);
                break;
            case 2:
                helpPageButton3.setImageResource(R.drawable.fill_circle);
                break;
            case 3:
                helpPageButton4.setImageResource(R.drawable.fill_circle);
                break;
        }
    }

    /**
     * Initialize page indicator buttons
     */
    private void initButton() {
        helpPageButton1 = findViewById(R.id.helpButton1);
        // Only the first circle starts filled because the pager opens on page 0.
        helpPageButton1.setImageResource(R.drawable.fill_circle);
        helpPageButton2 = findViewById(R.id.helpButton2);
        helpPageButton3 = findViewById(R.id.helpButton3);
        helpPageButton4 = findViewById(R.id.helpButton4);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items, including home, are left to the parent class.
        return super.onOptionsItemSelected(item);
    }


}
