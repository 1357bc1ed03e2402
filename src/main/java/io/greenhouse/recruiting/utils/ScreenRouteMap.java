/*
 * Builds the lookup from URL-path regular expressions, read from string resources, to analytics
 * screens. Each pattern is compiled once at construction. Callers test a path against the keys and
 * take the screen of a match.
 */
package io.greenhouse.recruiting.utils;

import android.content.Context;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Pattern does not override equals, so each compiled key stays distinct and both profile routes
 * keep their own entry. Iteration follows hash order, not the order of the puts below.
 */
public final class ScreenRouteMap extends HashMap<Pattern, Tracking.Screen> {
    public ScreenRouteMap(Context context) {
        super();
        put(Pattern.compile(context.getString(R.string.route_mobile_hub)), Tracking.Screen.HUB);
        put(Pattern.compile(context.getString(R.string.route_interview_kit_path)), Tracking.Screen.INTERVIEW_KIT);
        put(Pattern.compile(context.getString(R.string.route_mobile_candidate_applications_path)), Tracking.Screen.APPLICATION);
        put(Pattern.compile(context.getString(R.string.route_candidate_profile_path)), Tracking.Screen.CANDIDATE_PROFILE);
        // A second route that leads to the candidate profile screen.
        put(Pattern.compile(context.getString(R.string.route_legacy_mobile_candidate_profile_path)), Tracking.Screen.CANDIDATE_PROFILE);
        put(Pattern.compile(context.getString(R.string.route_read_only_scorecards_path_pattern)), Tracking.Screen.SCORECARD);
        put(Pattern.compile(context.getString(R.string.route_edit_scorecards_path_pattern)), Tracking.Screen.EDIT_SCORECARD);
    }
}
