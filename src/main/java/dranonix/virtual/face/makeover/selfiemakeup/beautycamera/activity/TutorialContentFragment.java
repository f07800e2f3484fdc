/*
 * Shows one page of a tutorial inside a ViewPager. Each fragment reads a serializable Tutorial
 * from its arguments and fills in a background image, a title and a description, and it can also
 * play a bundled video resource. TutorialPagerAdapter owns the ordered list of pages. addTutorial
 * builds a fragment, gives it a back-reference to the adapter and appends it, while addIapTutorial
 * appends a purchase page without that reference. When a page's video completes, the fragment uses
 * the back-reference to move the pager forward, but never onto a purchase page.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pf.common.android.PackageUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.TextureVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.DimenUtils;

public class TutorialContentFragment extends Fragment {
    /**
     * Filled in setArguments. It stays null when there are no arguments or nothing is stored under
     * the key, and then onCreateView leaves the inflated layout unfilled.
     */
    public Tutorial tutorial;
    /**
     * Used only by the video completion handler. Pages made by addIapTutorial never get it, so
     * they never auto-advance.
     */
    public TutorialPagerAdapter pagerAdapter;
    public TextureVideoView videoView;

    public static class TutorialPagerAdapter extends FragmentPagerAdapter {
        public ViewPager viewPager;
        /**
         * Page order equals list order, and getCount and getItem read this list directly.
         */
        public final List<TutorialContentFragment> fragments = new ArrayList<>();

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * viewPager must already be set through setViewPager, or this throws a
         * NullPointerException. After the append, getCount() - 1 is the new page's index; the fourth add
         * gives 3.
         */
        public void addFragment(TutorialContentFragment fragment) {
            fragments.add(fragment);
            notifyDataSetChanged();
            viewPager.setCurrentItem(getCount() - 1, true);
        }

        public void addTutorial(Serializable data) {
            Bundle bundle = new Bundle();
            // The key is Tutorial.class.toString(), and setArguments reads it back with the same
            // expression, so both places must change together.
            bundle.putSerializable(Tutorial.class.toString(), data);

            TutorialContentFragment fragment = new TutorialContentFragment();
            fragment.setArguments(bundle);

            // Only pages added through here get the adapter reference that onCompleted depends on.
            fragment.setPagerAdapter(this);

            addFragment(fragment);
        }

        /**
         * Unlike addTutorial, this neither sets the back-reference nor touches the viewPager
         * field, so it works before setViewPager has been called.
         */
        public void addIapTutorial() {
            Tutorial data = new Tutorial();
            data.isIap = true;
            Bundle bundle = new Bundle();
            bundle.putSerializable(Tutorial.class.toString(), data);

            TutorialContentFragment fragment = new TutorialContentFragment();
            fragment.setArguments(bundle);

            fragments.add(fragment);
            notifyDataSetChanged();
        }

        public void addOnPageChangeListener(ViewPager.OnPageChangeListener l) {
            // The listener is silently dropped if setViewPager has not been called yet.
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(l);
            }
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Nullable
    public Tutorial getTutorial() {
        return tutorial;
    }

    /**
     * Reading the Tutorial here makes it available as soon as the adapter creates the fragment.
     * That lets onCompleted check the next page's isIap before that page has a view.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (getArguments() != null) {
            tutorial = (Tutorial) getArguments().getSerializable(Tutorial.class.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.opening_tutorial_content, container, false);

        Tutorial tutorialData = getTutorial();
        if (tutorialData != null) {
            ImageView backgroundView = rootView.findViewById(R.id.opening_tutorial_background);
            if (backgroundView != null) {
                // bg is nullable; when it is null, the layout's own image stays in place.
                if (tutorialData.bg != null) {
                    backgroundView.setImageResource(tutorialData.bg);
                }
            }

            TextView txtTitle = (TextView) rootView.findViewById(R.id.opening_tutorial_title);
            if (txtTitle != null) {
                if (tutorialData.title != null) {
                    if (tutorialData.color != null) {

                        // color is a color resource ID, resolved through DimenUtils.getColor.
                        txtTitle.setTextColor(DimenUtils.getColor(tutorialData.color));
                    }
                    // In CDATA mode, title names a string resource that holds HTML, which is
                    // rendered with Html.fromHtml; without a shadow, the view's shadow is also
                    // cleared and the font switches to sans-serif-light. Otherwise the Integer is
                    // unboxed and passed to setText as a plain resource ID.
                    if (tutorialData.isCDATAString) {
                        if (!tutorialData.hasShadow) {
                            txtTitle.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                            txtTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        }
                        txtTitle.setText(Html.fromHtml(getString(tutorialData.title)));
                    } else {
                        txtTitle.setText(tutorialData.title);
                    }
                }
            }

            TextView txtDesc = (TextView) rootView.findViewById(R.id.opening_tutorial_description);
            if (txtDesc != null) {
                if (tutorialData.desc != null) {
                    if (tutorialData.color != null) {

                        txtDesc.setTextColor(DimenUtils.getColor(tutorialData.color));
                    }


                    // Same CDATA and shadow handling as the title, applied to desc.
                    if (tutorialData.isCDATAString) {
                        if (!tutorialData.hasShadow) {
                            txtDesc.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                            txtDesc.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        }
                        txtDesc.setText(Html.fromHtml(getString(tutorialData.desc)));
                    } else {
                        txtDesc.setText(tutorialData.desc);
                    }
                }
            }
            videoView = (TextureVideoView) rootView.findViewById(R.id.opening_tutorial_video);
            // A video is set up only when isVideo is true and both the video view and the
            // background view exist in the layout.
            if (videoView != null && tutorialData.isVideo && backgroundView != null) {
                setupVideo(videoView, tutorialData.videoSourceId,backgroundView,tutorialData.bg);
            }
        }
        return rootView;
    }

    public final void setupVideo(TextureVideoView videoView, int videoSourceId,ImageView backgroundView, Integer resourceId) {
        // The listener is registered before the URI is set, so onPrepared is already in place when
        // loading begins. The view becomes visible and starts playing only once it is prepared.
        videoView.setListener(new TextureVideoView.VideoListener() {
            @Override
            public void onStopped() {
            }

            @Override
            public void onPrepared() {
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted() {
                // Pages without the adapter reference stay on the current page when their video
                // ends.
                if(pagerAdapter == null){
                    return;
                }
                int curItem = pagerAdapter.viewPager.getCurrentItem();
                // Example: with 4 pages and page 1 showing, nextItem is 2, and 2 < 4, so the pager
                // moves to 2 unless page 2 is a purchase page. On the last page nothing happens.
                int nextItem = curItem + 1;
                // Advance automatically unless the next page is the purchase page.
                if(nextItem<pagerAdapter.getCount()){
                    // This cast holds because the adapter only ever stores TutorialContentFragment
                    // instances.
                    TutorialContentFragment nextFragment = (TutorialContentFragment)pagerAdapter.getItem(nextItem);
                    if(nextFragment.getTutorial()!=null && !nextFragment.getTutorial().isIap){
                        pagerAdapter.viewPager.setCurrentItem(nextItem, true);
                    }
                }
            }
        });
        Uri uri=Uri.parse("android.resource://"+PackageUtils.getPackageName()+"/"+videoSourceId);
        videoView.setVideoUri(videoView.getContext(), uri);
    }

    public void setPagerAdapter(TutorialPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * Serializable so that it can travel in the fragment's argument Bundle.
     */
    public static class Tutorial implements Serializable {
        public String guid;
        /**
         * These are resource IDs. A null bg, title or desc leaves the matching view untouched.
         */
        public Integer bg, title, desc;
        public boolean isCDATAString;
        public boolean hasShadow;
        public boolean isIap;
        public boolean isVideo;
        public int videoSourceId;

        public Integer color;

        public Tutorial(String guid, Integer bg, Integer title, Integer desc) {
            // Delegates with videoSourceId -1 and isVideo false, so no video is ever set up for
            // such a page.
            this(guid, bg, title, desc, -1,false);
        }

        public Tutorial(String guid, Integer bg, Integer title, Integer desc, int videoSourceId, boolean isVideo){
            this.guid = guid;
            this.bg = bg;
            this.title = title;
            this.desc = desc;
            this.videoSourceId = videoSourceId;
            this.isVideo = isVideo;
        }

        /**
         * Leaves every resource field null; addIapTutorial uses it and sets only isIap.
         */
        public Tutorial() {
        }

        /**
         * Each of these setters returns this, so they can be chained after a constructor.
         */
        public Tutorial markAsCdata() {
            this.isCDATAString = true;
            return this;
        }

        public Tutorial withShadow(boolean hasShadow) {
            this.hasShadow = hasShadow;
            return this;
        }

        public Tutorial withColor(@ColorRes Integer color) {
            this.color = color;
            return this;
        }
    }
}
