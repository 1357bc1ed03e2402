/*
 * Supplies the three login slides to the pager, building each fragment from its position through
 * LoginActivity.LOGIN_SLIDE.fromInt.
 */
package io.greenhouse.recruiting.ui.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoginSlidePagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of slide cases handled in getItem; the pager asks only for positions
     * below this count.
     */
    private static final int SLIDE_COUNT = 3;

    public LoginSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        switch(LoginActivity.LOGIN_SLIDE.fromInt(position)) {
            case SLIDE_INITIAL:
                return new LoginHomeSlideFragment();
            case SLIDE_EMAIL:
                return new LoginEmailSlideFragment();
            case SLIDE_PASSWORD:
                return new LoginPasswordSlideFragment();
        }

        // Going with something here just in case *knocks on wood*.
        return new LoginHomeSlideFragment();
    }

    @Override
    public int getCount() {
        return SLIDE_COUNT;
    }
}
