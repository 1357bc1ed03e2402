/*
 * Maps incoming link URIs to the screen that handles them, under the DeepLinkDispatch library's
 * Parser contract. A fixed table of 28 URI templates pairs each pattern with an activity. parseUri
 * walks that table in order and returns the first entry whose template matches, or null when none
 * does. CLASS entries name the target activity directly, while METHOD entries name
 * createDeeplinkIntent on WebViewActivity to build the intent.
 */
package io.greenhouse.recruiting;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import io.greenhouse.recruiting.approval.ApprovalsActivity;
import io.greenhouse.recruiting.ui.jobs.JobsListActivity;
import io.greenhouse.recruiting.ui.login.fastlogin.FastLoginActivity;
import io.greenhouse.recruiting.ui.login.sso.SSOSignInActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parser requires parseUri, the single lookup this class offers.
 */
public final class AppDeeplinkModuleLoader implements Parser {
  /**
   * Built once in the static initializer and wrapped as unmodifiable, so any attempt to add or
   * remove entries throws UnsupportedOperationException.
   */
  public static final List<DeepLinkEntry> REGISTRY;

  static {
    // Order matters because parseUri returns the first match. More specific templates come before
    // their shorter forms, such as approvals paths ending in /versions/{version}/{action}, or the
    // guides path with an application_id query. Approval links are accepted under http, https and
    // the greenhouse scheme. Of the entries, 12 go to ApprovalsActivity, 9 to WebViewActivity, 3
    // to SSOSignInActivity, and 2 each to FastLoginActivity and JobsListActivity. CLASS entries
    // pass null as the method name.
    REGISTRY = Collections.unmodifiableList(Arrays.asList(new DeepLinkEntry("https://{hostname}/mobile/candidates/{candidateId}/applications/{applicationId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("http://{hostname}/approvals/{id}/versions/{version}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/approvals/{id}/versions/{version}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/guides/{interviewKitId}/people/{candidateId}?application_id={applicationId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("http://{hostname}/approvals/{id}/versions/{version}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/approvals/{id}/versions/{version}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/guides/{interviewKitId}/people/{candidateId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("https://{hostname}/people/{candidateId}/applications/{applicationId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("greenhouse://approvals/{id}/versions/{version}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/mobile/candidates/{candidateId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("https://{hostname}/scorecards/{scorecardId}/edit", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("greenhouse://approvals/{id}/versions/{version}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("http://{hostname}/approvals/{id}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/approvals/{id}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("http://{testEnv-hostname}/signin/fastlogin?session={session_obj}", DeepLinkEntry.Type.CLASS, FastLoginActivity.class, null), new DeepLinkEntry("https://{hostname}/signin/fastlogin?session={session_obj}", DeepLinkEntry.Type.CLASS, FastLoginActivity.class, null), new DeepLinkEntry("https://{hostname}/mobile/hub", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("http://{hostname}/approvals/{id}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/approvals/{id}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("https://{hostname}/people/{candidateId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("https://{hostname}/scorecards/{scorecardId}", DeepLinkEntry.Type.METHOD, WebViewActivity.class, "createDeeplinkIntent"), new DeepLinkEntry("greenhouse://approvals/{id}/{action}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null), new DeepLinkEntry("greenhouse://sso/signin?error={base64_encoded_error_object}", DeepLinkEntry.Type.CLASS, SSOSignInActivity.class, null), new DeepLinkEntry("greenhouse://sso/signin?goto={base64_encoded_2fa_context_object}", DeepLinkEntry.Type.CLASS, SSOSignInActivity.class, null), new DeepLinkEntry("greenhouse://sso/signin?session={base64_encoded_session_object}", DeepLinkEntry.Type.CLASS, SSOSignInActivity.class, null), new DeepLinkEntry("greenhouse://alljobs", DeepLinkEntry.Type.CLASS, JobsListActivity.class, null), new DeepLinkEntry("greenhouse://application_review/jobs", DeepLinkEntry.Type.CLASS, JobsListActivity.class, null), new DeepLinkEntry("greenhouse://approvals/{id}", DeepLinkEntry.Type.CLASS, ApprovalsActivity.class, null)));
  }

  @Override
  public DeepLinkEntry parseUri(String uri) {
    // Linear scan in list order, so each lookup makes at most 28 matches calls.
    for (final DeepLinkEntry entry : REGISTRY) {
      if (entry.matches(uri)) return entry;
    }
    // Null signals that no template in this module routes the URI, so callers must handle it.
    return null;
  }
}
