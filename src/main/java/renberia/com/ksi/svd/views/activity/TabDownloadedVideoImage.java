/*
 * Hosts two TabFragmentDownloadedVideoImage pages in a ViewPager under the My Videos title, with
 * tabs titled videos and photos. The toolbar's up arrow goes back the same way as the Back key.
 */
package renberia.com.ksi.svd.views.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import renberia.com.ksi.svd.R;
import renberia.com.ksi.svd.views.fragment.TabFragmentDownloadedVideoImage;

/**
 * The downloads in two tabs, videos and images. The tabs read this screen's "myVideos" extra:
 * "AIOVideo" lists the app's download folders, any other value all that MediaStore knows.
 */
public class TabDownloadedVideoImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setTitle(getString(R.string.btn_my_videos));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up acts as Back, so it returns to whatever screen opened this one, not to a
                // fixed parent.
                onBackPressed();
            }
        });
        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
        // getItem only for a position that has none yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // tab 1 lists the videos, tab 2 the images
                return TabFragmentDownloadedVideoImage.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // This count must match getItem and getPageTitle: positions 0 and 1 become tab
                // numbers 1 and 2.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is titled videos and any other position photos, so position 1 gets
                // tab_photos.
                return getString(position == 0 ? R.string.tab_videos : R.string.tab_photos);
            }
        });
    }
}
