/*
 * Hosts the login slides in a ViewPager whose adapter is created in onCreate. When a swipe
 * settles, the slide now shown gets onPagerFragmentResume; goToNextSlide moves forward unless
 * already on the last page, and Back steps one slide back before leaving the activity. The logo
 * button opens settings.
 */
package io.greenhouse.recruiting.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.annotations.PreAuth;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.SettingsActivity;
import io.greenhouse.recruiting.ui.customviews.SlideFragment;
import io.greenhouse.recruiting.utils.ViewUtil;

/**
 * This is a container Activity that hosts individual {@link SlideFragment}s in a {@link ViewPager}. It allows
 * users to swipe their way through the login process.
 */
@PreAuth
public class LoginActivity extends BaseActivity {

    @BindView(R.id.layout_auth_root) ViewGroup rootLayout;
    @BindView(R.id.viewpager_auth) ViewPager viewPager;

    /**
     * Maps each login slide to its pager index; fromInt treats any index other than 1 or 2,
     * negatives included, as SLIDE_INITIAL.
     */
    public enum LOGIN_SLIDE {
        SLIDE_INITIAL(0),
        SLIDE_EMAIL(1),
        SLIDE_PASSWORD(2);

        int slidePosition;

        LOGIN_SLIDE(int position) {
            this.slidePosition = position;
        }

        public static LOGIN_SLIDE fromInt(int slidePos) {
            switch (slidePos) {
                case 1:
                    return SLIDE_EMAIL;

                case 2:
                    return SLIDE_PASSWORD;

                default:
                    return SLIDE_INITIAL;
            }
        }

        public int getSlidePosition() {
            return slidePosition;
        }
    };

    private SlideFragment getSlideFragmentFor(int index) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        // On a FragmentPagerAdapter, instantiateItem returns the fragment already attached for
        // that index when there is one, so this fetches the live slide instead of making a new
        // one; the casts require the adapter to be a FragmentPagerAdapter holding SlideFragments.
        return (SlideFragment) adapter.instantiateItem(viewPager, index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);

        LoginSlidePagerAdapter adapter = new LoginSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Called whenever the scroll state of the {@link ViewPager} changes. Once scrolling has
     * settled, the currently shown slide is notified.
     *
     * @param state the new scroll state, 0 when idle
     */
    @OnPageChange(value = R.id.viewpager_auth, callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED)
    public void onPageScrollStateChanged(int state) {
        // Only the idle state counts, so the shown slide is notified once per swipe instead of on
        // every dragging or settling change.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        SlideFragment fragmentCurrentlyShown = getSlideFragmentFor(viewPager.getCurrentItem());
        fragmentCurrentlyShown.onPagerFragmentResume();
    }

    public void goToNextSlide() {
        // Example: with 3 slides the index can grow to 2 at most; on slide 2 the call does
        // nothing.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onBackPressed() {
        int currentSlide = viewPager.getCurrentItem();

        // On slide 1 or 2 Back returns to the previous slide; only on slide 0 does the default
        // Back handling run.
        if (currentSlide > 0) {
            viewPager.setCurrentItem(currentSlide - 1);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.logo_image_button)
    public void onGreenhouseLogoButtonClick() {
        Intent intent = new Intent(this, SettingsActivity.class);

        ViewUtil.startActivityWithTransition(this, intent);
    }
}
