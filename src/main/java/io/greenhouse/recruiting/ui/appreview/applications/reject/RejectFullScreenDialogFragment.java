/*
 * Runs a full-screen form that rejects one job application and can also email the candidate.
 * onAttach reads the application, the candidate and the candidate's addresses from the arguments,
 * takes the organization config from a data fragment, and loads the user's stored preferences.
 * Each onResume fills the send-time radio group, the reason and template dropdowns and the from/to
 * dropdowns, with preferred entries moved to the top. Both reject buttons build a RejectionRequest
 * from the dropdown texts, map them back to ids through name-to-id maps, and send it through the
 * API; on success the choices become the new preferences and the dialog closes. A Custom send time
 * runs a date picker and then a time picker into one Calendar, which is saved across recreation.
 */
package io.greenhouse.recruiting.ui.appreview.applications.reject;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking.Event;
import io.greenhouse.recruiting.analytics.Tracking.Screen;
import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.debug.DevelopmentHelpers;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.CandidateEmailAddress;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.appreview.RejectionRequest;
import io.greenhouse.recruiting.models.appreview.RejectionRequest.RejectionTime;
import io.greenhouse.recruiting.models.organization.EmailTemplate;
import io.greenhouse.recruiting.models.organization.OrganizationConfig;
import io.greenhouse.recruiting.models.organization.RejectionReason;
import io.greenhouse.recruiting.models.organization.Setting;
import io.greenhouse.recruiting.models.organization.TemplateEmailAddress;
import io.greenhouse.recruiting.ui.appreview.applications.AppReviewDataFragment;
import io.greenhouse.recruiting.ui.appreview.applications.ReviewApplicationsActivity;
import io.greenhouse.recruiting.ui.customviews.DialogUtil;
import io.greenhouse.recruiting.ui.customviews.dialogs.AddNoteDialog;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.form.RadioButtonListView;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.DateUtil;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.Preferences;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

/**
 * Fullscreen dialog for rejecting applications, provides ability to send
 * Emails. Currently uses dropdowns to set the relevant values.
 */
public class RejectFullScreenDialogFragment extends FullScreenDialogFragment
        implements RadioButtonListView.OnButtonSelectedListener,
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {
    /**
     * Argument keys the caller must supply; onAttach checks that both ids are positive and that
     * the emails and the name are present.
     */
    public static final String KEY_APPLICATION_ID = "key_application_id";
    public static final String KEY_CANDIDATE_EMAILS = "key_candidate_email";
    public static final String KEY_CANDIDATE_ID = "key_candidate_id";
    public static final String KEY_CANDIDATE_NAME = "key_candidate_name";

    private static final String LOG_TAG = RejectFullScreenDialogFragment.class.getName();

    /**
     * Bundle key under which onSaveInstanceState stores the custom send-time Calendar.
     */
    private static final String KEY_SEND_EMAIL_CUSTOM_CALENDAR = "key_email_calendar_time";
    /**
     * Tags for the pickers in the parent fragment manager, so restoreViewsState can find them
     * again after the fragment is recreated.
     */
    private static final String TAG_FRAGMENT_DATEPICKER = "tag_datepickerdialog";
    private static final String TAG_FRAGMENT_TIMEPICKER = "tag_timepickerdialog";

    private static final String KEY_REJECTION_IN_PROGRESS = "rejection_in_progress";

    /**
     * Kept so that a second tap on the add-note button or on the note text does not open another
     * dialog while one is showing.
     */
    protected AddNoteDialog addNoteDialog;

    @BindView(R.id.text_banner_error)
    protected TextView bannerErrorTextView;

    @BindView(R.id.banner_error)
    protected ViewGroup errorBannerContainer;

    @BindView(R.id.button_preview_email)
    protected Button renderPreviewEmailButton;

    @BindView(R.id.spinner_email_from)
    protected MaterialSpinner emailFromDropdown;

    @BindView(R.id.spinner_email_to)
    protected MaterialSpinner emailToDropdown;

    @BindView(R.id.spinner_rejection_reasons)
    protected MaterialSpinner rejectionReasonDropdown;

    @BindView(R.id.label_rejection_reason)
    protected TextView rejectionReasonLabel;

    @BindView(R.id.text_rejection_note)
    protected TextView rejectionNoteTextView;

    @BindView(R.id.spinner_rejection_templates)
    protected MaterialSpinner rejectionTemplateDropdown;

    @BindView(R.id.radiobuttongroup_send_email_time)
    protected RadioButtonListView radioButtonListView;

    @BindView(R.id.button_add_note)
    protected Button addNoteButton;

    @BindView(R.id.scrollview_form)
    protected ScrollView scrollViewForm;

    @BindView(R.id.button_remove_note)
    protected ImageButton removeNoteButton;

    @BindView(R.id.button_reject_and_dont_email)
    protected Button rejectAndDontEmailButton;

    @BindView(R.id.button_reject_and_email)
    protected Button rejectAndEmailButton;

    @BindView(R.id.container_email_fields)
    protected ViewGroup emailFieldsContainer;

    @BindView(R.id.container_email_fields_disabled)
    protected ViewGroup emailFieldsDisabledContainer;

    @BindView(R.id.container_rejection_reason_spinner)
    protected ViewGroup rejectionReasonsContainer;

    @BindView(R.id.text_send_email_custom_time)
    protected TextView sendEmailCustomTimeTextView;

    /**
     * Created once in the constructor and used only by rejectApplicationOnServer.
     */
    private final ApplicationsReviewApi api;

    /**
     * Set from the arguments in onAttach. An empty list disables the email section and the
     * reject-and-email button.
     */
    private List<CandidateEmailAddress> candidateEmails;
    private long candidateId;
    private String candidateName;

    private OrganizationConfig organizationConfig;

    /**
     * The spinners hold only names, so the selected text is looked up in these maps to get the id.
     * A name that is not in a map, such as the reason placeholder, gives null. If two entries
     * share a name, the map keeps the id of the later one.
     */
    private HashMap<String, Long> rejectionTemplateMap;
    private HashMap<String, Long> rejectionReasonMap;

    private long applicationId; // ID of the application we're rejecting

    /**
     * -1 means there is no preference; retrieveUserRejectionPreferences overwrites these in
     * onAttach.
     */
    private long preferredTemplateId;
    private long preferredReasonId;
    /**
     * preferredRejectionEmailTime picks the radio button selected at start; rejectionTime is set
     * on every radio selection and is sent with an emailed rejection.
     */
    private RejectionTime preferredRejectionEmailTime;
    private RejectionTime rejectionTime;

    /**
     * Null until a date is confirmed. onDateSet sets the date, onTimeSet the time, and any radio
     * selection resets it to null.
     */
    private Calendar customRejectionEmailTime;

    private Preferences preferences;

    // Static, so a request sent before a rotation clears it for the dialog shown after it.
    private static boolean rejectionInProgress;

    /**
     * The -1 and null defaults stand for no preference until onAttach loads the stored values. The
     * constructor also clears the in-progress flag.
     */
    public RejectFullScreenDialogFragment() {
        api = new ApplicationsReviewApi();
        preferredTemplateId = -1;
        preferredReasonId = -1;
        preferredRejectionEmailTime = null;
        rejectionInProgress = false;
    }

    /**
     * Looks through the list of rejection email templates and checks the preference
     * for a default one. If no default is set, it will pick the organization default
     * and if no organization default is set it will simply pick the first one
     * in the list. while doing this it will also pull out the template IDs and
     * names, so that if a template is choses from the dropdown, we can preview the
     * email based on the template id that was selected
     */
    private void findAndSetDefaultRejectionTemplate() {
        List<EmailTemplate> templates = getRejectionTemplates();

        // map of curr template name to the id of the template
        rejectionTemplateMap = new HashMap<>();

        // With no rejection templates the dropdown stays empty and the map stays empty, so
        // getSelectedTemplateId returns 0.
        if (templates.size() == 0) {
            return;
        }

        List<String> templateNamesList = new ArrayList<>();
        int defaultTemplateIndex = -1, preferredTemplateIndex = -1;

        for (int i = 0; i < templates.size(); i++) {
            EmailTemplate currTemplate = templates.get(i);
            rejectionTemplateMap.put(currTemplate.getName(), currTemplate.getId());
            templateNamesList.add(currTemplate.getName());

            // Because of the else-if, an organization default is never recorded as the preferred
            // index. If the stored preference is the default template, it still reaches the top
            // through the default branch. If several templates are flagged default, the last one
            // wins.
            if (currTemplate.isDefaultTemplate()) {
                defaultTemplateIndex = i;
            } else if (preferredTemplateId == currTemplate.getId()) {
                preferredTemplateIndex = i;
            }
        }

        // Swaps the chosen name with index 0 so the dropdown starts on it; a stored preference
        // beats the organization default. Example: [A, B, C] with the preference at index 2
        // becomes [C, B, A]. The other entries are not re-sorted.
        String firstTemplateName = templateNamesList.get(0);
        if (preferredTemplateIndex >= 0) {
            templateNamesList.set(0, templateNamesList.get(preferredTemplateIndex));
            templateNamesList.set(preferredTemplateIndex, firstTemplateName);
        } else if (defaultTemplateIndex >= 0) {
            templateNamesList.set(0, templateNamesList.get(defaultTemplateIndex));
            templateNamesList.set(defaultTemplateIndex, firstTemplateName);
        }

        rejectionTemplateDropdown.setItems(templateNamesList);

        // The listener only records analytics; the selection is read later from the dropdown text.
        rejectionTemplateDropdown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                AnalyticsUtil.getInstance()
                        .trackOptionSelected(Event.Option.APPREVIEW_REJECTION_EMAIL_TEMPLATE);
            }
        });
    }

    /**
     * Returns an empty string when detached. Otherwise it joins the device-locale long date and
     * the time, which follows the device's 12/24-hour setting, with ", ".
     */
    private String getFormattedDateTime(Calendar calendar) {
        Context context = getContext();
        if (context == null) {
            return "";
        }

        Date date = calendar.getTime();
        DateFormat dateFormatter = android.text.format.DateFormat.getLongDateFormat(context);
        DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        return dateFormatter.format(date) + ", " + timeFormatter.format(date);
    }

    /**
     * Places the formatted date and time into the string resource. Returns null when detached, and
     * setText shows null as empty.
     */
    private String getFormattedSendEmailTime(Calendar calendar) {
        if (getContext() == null) {
            return null;
        }

        return String.format(
                getContext().getString(R.string.text_appreview_send_email_custom_time),
                getFormattedDateTime(calendar));
    }

    /**
     * Keeps only the organization templates that EmailTemplate.isRejectionTemplate accepts, in
     * their original order.
     */
    private List<EmailTemplate> getRejectionTemplates() {
        List<EmailTemplate> templates = new ArrayList<>();
        for (EmailTemplate template : this.organizationConfig.getEmailTemplates()) {
            if (EmailTemplate.isRejectionTemplate(template)) {
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * Clears and hides the custom-time label when a preset send time is chosen.
     */
    private void hideCustomTime() {
        sendEmailCustomTimeTextView.setText(null);
        sendEmailCustomTimeTextView.setVisibility(View.GONE);
    }

    /**
     * The from dropdown is filled and tracked only when the organization has at least one verified
     * address.
     */
    private void initializePreviewViews() {
        // populate from: dropdown
        List<TemplateEmailAddress> verifiedAddresses = this.organizationConfig.getVerifiedEmailAddresses();
        List<String> fromAddresses = new ArrayList<>();

        for (TemplateEmailAddress address : verifiedAddresses) {
            fromAddresses.add(address.getAddress());
        }

        if (fromAddresses.size() > 0) {
            emailFromDropdown.setItems(fromAddresses);
            emailFromDropdown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    AnalyticsUtil.getInstance()
                            .trackOptionSelected(Event.Option.APPREVIEW_REJECTION_EMAIL_FROM);
                }
            });
        }

        // With no candidate address, the email fields are replaced by the disabled placeholder and
        // the reject-and-email button is switched off, so only rejecting without email remains.
        if (candidateEmails.size() == 0) {
            this.emailFieldsDisabledContainer.setVisibility(View.VISIBLE);
            this.emailFieldsContainer.setVisibility(View.GONE);
            this.rejectAndEmailButton.setEnabled(false);
            this.rejectAndEmailButton.setClickable(false);
        } else {
            List<String> candidateEmailAddresses = new ArrayList<>();
            for (CandidateEmailAddress address : candidateEmails) {
                candidateEmailAddresses.add(address.getAddress());
            }

            if (candidateEmailAddresses.size() > 0) {
                emailToDropdown.setItems(candidateEmailAddresses);
                emailToDropdown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                        AnalyticsUtil.getInstance()
                                .trackOptionSelected(Event.Option.APPREVIEW_REJECTION_EMAIL_TO);
                    }
                });
            }
        }
    }

    /**
     * Fills the reason dropdown and rebuilds rejectionReasonMap on every call.
     */
    private void initializeRejectionReasonDropdown() {
        // populate the rejection reason dropdown
        rejectionReasonMap = new HashMap<>();
        List<String> rejectionReasonNames = new ArrayList<>();
        List<RejectionReason> rejectionReasons = this.organizationConfig.getRejectionReasons();

        int defaultRejectionIndex = -1;
        if (rejectionReasons.size() > 0) {
            // store the current index of the entry that is preferred
            for (int i = 0; i < rejectionReasons.size(); i++) {
                RejectionReason currRejectionReason = rejectionReasons.get(i);
                // Records the position of the stored preferred reason, if it is in the list.
                if (preferredReasonId == currRejectionReason.getId()) {
                    defaultRejectionIndex = i;
                }

                rejectionReasonMap.put(rejectionReasons.get(i).getName(), rejectionReasons.get(i).getId());
                rejectionReasonNames.add(rejectionReasons.get(i).getName());
            }

            // Set the last selected option or the first item of the list as the
            // default item in the dropdown
            if (defaultRejectionIndex >= 0) {
                // Moves the preferred reason to index 0 by swapping it with the first name.
                String preferredReasonName = rejectionReasonNames.get(defaultRejectionIndex);
                rejectionReasonNames.set(defaultRejectionIndex, rejectionReasonNames.get(0));
                rejectionReasonNames.set(0, preferredReasonName);
            }

            // if the organization does not require a rejection reason, then
            // add a placeholder (it has no id in the map, so picking it sends no reason)
            // and make it the second (or first) item in the list, since
            // 0 is already occupied by the preference
            if (!isRejectionReasonRequired()) {
                // Example: reasons [X, Y, Z] with Z preferred become [Z, Y, X] after the swap,
                // then [Z, placeholder, Y, X]. Without a preference they become [placeholder, X,
                // Y, Z], so the dropdown starts on no reason.
                if (defaultRejectionIndex >= 0) {
                    rejectionReasonNames.add(1, getString(R.string.text_rejection_reason_dropdown_placeholder));
                } else {
                    rejectionReasonNames.add(0, getString(R.string.text_rejection_reason_dropdown_placeholder));
                }
            }

            rejectionReasonDropdown.setItems(rejectionReasonNames);
            rejectionReasonDropdown.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                    AnalyticsUtil.getInstance()
                            .trackOptionSelected(Event.Option.APPREVIEW_REJECTION_REASON);
                }
            });
        } else {
            // With no reasons configured, both the spinner container and its label are hidden. The
            // map stays empty, so requests carry no reason id.
            rejectionReasonsContainer.setVisibility(View.GONE);
            rejectionReasonLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is registered before the early return, so it is in place on every resume.
     */
    private void initializeRejectionTimePicker() {
        radioButtonListView.setOnButtonSelectedListener(this);

        // Don't do anything if a selection has already been made
        if (radioButtonListView.getSelectedIndex() >= 0) {
            return;
        }

        // Indexes 0, 1 and 2 are the Now, Tomorrow and In 2 Days buttons that onButtonSelected
        // matches by label. Null selects Now, and a stored value with no case here selects
        // nothing.
        if (this.preferredRejectionEmailTime == null) {
            radioButtonListView.setSelectedIndex(0);
        } else {
            switch (this.preferredRejectionEmailTime) {
                case NOW:
                    radioButtonListView.setSelectedIndex(0);
                    break;

                case TOMORROW:
                    radioButtonListView.setSelectedIndex(1);
                    break;

                case IN_2_DAYS:
                    radioButtonListView.setSelectedIndex(2);
                    break;
            }
        }
    }

    /**
     * Called from onResume on every resume. Listeners and choices are set up first, the dropdowns
     * are measured after they are filled, and the picker listeners are reattached last.
     */
    private void initializeViews() {
        // Only operate on the views while the fragment is still attached
        if (!this.isAdded()) {
            return;
        }

        // the time preference was already set in retrieveUserRejectionPreferences()
        initializeRejectionTimePicker();

        // populate the rejection reason dropdown
        initializeRejectionReasonDropdown();

        findAndSetDefaultRejectionTemplate();

        // set up dropdowns for end user to select preferred options of curr reject action
        initializePreviewViews();

        // Runs after every dropdown has its items, so the height cap applies to the filled lists.
        measureAndResizeDropdowns();

        restoreViewsState();
    }

    /**
     * False when the config is missing, the setting is absent, or the setting is disabled.
     */
    private boolean isRejectionReasonRequired() {
        if (this.organizationConfig != null) {
            final Setting setting = this.organizationConfig.getSetting(Setting.REJECTION_REASONS_REQUIRED);
            return setting != null && setting.isEnabled();
        }
        return false;
    }

    @Override
    public int getCloseAnimationResId() {
        return R.anim.slide_down;
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives view-model factories that ask this fragment for defaults no creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getMenu() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        // The candidate name from the arguments, shown as the dialog subtitle.
        return candidateName;
    }

    @Override
    public String getTitle() {
        return getString(R.string.modal_appreview_reject_title);
    }

    /**
     * The height of the scroll view's hit rectangle, which is the visible form area. It caps how
     * tall an open dropdown can grow.
     */
    public int getVisibleFormHeight() {
        Rect hitRect = new Rect();
        scrollViewForm.getHitRect(hitRect);

        return hitRect.height();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife must bind here, before any bound view is used; filling the views waits until
        // onResume.
        View view = inflater.inflate(R.layout.modal_appreview_reject, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Returns early when detached, so the picker is never shown without a fragment manager.
     */
    private void launchDatePicker() {
        if (!this.isAdded()) {
            return;
        }

        // default date is current date
        Calendar currDate = Calendar.getInstance();
        int currYear = currDate.get(Calendar.YEAR), currMonth = currDate.get(Calendar.MONTH),
                currDay = currDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(this, currYear, currMonth, currDay);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setOnCancelListener(getDatePickerOnCancelListener());
        // Setting today as the minimum date keeps past days from being picked. The cancel listener
        // undoes the Custom selection if no date was confirmed.
        datePickerDialog.setMinDate(currDate);

        // Shown in the parent manager under its tag so restoreViewsState can find it after
        // recreation.
        datePickerDialog.show(getParentFragmentManager(), TAG_FRAGMENT_DATEPICKER);
    }

    /**
     * Sends the preview the displayed from and to addresses, the template id and both ids.
     * key_email_date is added only when a custom send time exists.
     */
    private void launchPreviewModal(long selectedRejectionTemplateId) {
        Bundle modalArgs = new Bundle();

        modalArgs.putString("key_email_from", emailFromDropdown.getText().toString());
        modalArgs.putString("key_email_to", emailToDropdown.getText().toString());
        modalArgs.putLong("key_template_id", selectedRejectionTemplateId);
        modalArgs.putLong("key_application_id", this.applicationId);
        modalArgs.putLong("key_candidate_id", this.candidateId);

        if (this.customRejectionEmailTime != null) {
            String formattedCustomTimeText = getFormattedDateTime(this.customRejectionEmailTime);
            modalArgs.putString("key_email_date", formattedCustomTimeText);
        }

        EmailPreviewFullScreenDialogFragment previewModal = new EmailPreviewFullScreenDialogFragment();

        previewModal.setArguments(modalArgs);

        // Opens the preview as its own full-screen dialog with the popup animations.
        DialogUtil.launchFullScreenDialog(getFragmentManager(), R.anim.popup_enter, R.anim.popup_exit,
                previewModal, null);
    }

    /**
     * The picker starts at the current hour and minute and uses the device's 24-hour setting. It
     * depends on onDateSet having already set customRejectionEmailTime.
     */
    private void launchTimePicker() {
        final FragmentActivity activity = this.getActivity();

        if (!this.isAdded()) {
            return;
        }

        // default time is the current time
        Calendar currDate = Calendar.getInstance();
        int currHour = currDate.get(Calendar.HOUR_OF_DAY), currMinute = currDate.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = TimePickerDialog
                .newInstance(this, currHour, currMinute,
                        android.text.format.DateFormat.is24HourFormat(activity));

        // when today was picked, don't allow a time in the past
        if (currDate.get(Calendar.YEAR) == customRejectionEmailTime.get(Calendar.YEAR) &&
                (currDate.get(Calendar.DAY_OF_YEAR) == customRejectionEmailTime.get(Calendar.DAY_OF_YEAR))) {

            currHour = currDate.get(Calendar.HOUR_OF_DAY);
            currMinute = currDate.get(Calendar.MINUTE);
            int currSecond = currDate.get(Calendar.SECOND);

            timePickerDialog.setMinTime(currHour, currMinute, currSecond);
        }

        timePickerDialog.show(getParentFragmentManager(), TAG_FRAGMENT_TIMEPICKER);
    }

    /**
     * The flag makes a second tap while a request is pending do nothing.
     */
    private void rejectApplication(final RejectionRequest rejectionRequest) {
        if (rejectionInProgress) {
            return;
        }

        // The loading dialog and the flag are set before the call and cleared in onExit.
        final MaterialDialog loadingDialog = DialogUtil.getMaterialIndeterminateLoadingDialog(getContext(),
                R.string.modal_please_wait, R.string.status_rejecting_candidate);
        loadingDialog.show();
        hideBannerError();
        rejectionInProgress = true;

        rejectApplicationOnServer(applicationId, rejectionRequest)
            .then(new Subscriber<EmptyContent>() {
                @Override
                public void onSuccess(EmptyContent response) {
                    // The dropdown texts are read again at success time and mapped back to ids. A
                    // name not in a map, such as the reason placeholder, gives null.
                    String rejectTemplateName = rejectionTemplateDropdown.getText().toString();
                    Long rejectionTemplateId = rejectionTemplateMap.get(rejectTemplateName);
                    String rejectionReasonName = rejectionReasonDropdown.getText().toString();
                    Long rejectionReasonId = rejectionReasonMap.get(rejectionReasonName);

                    // The template and send-time preferences are saved only when an email was
                    // sent. The reason preference is saved whenever a real reason was picked, with
                    // or without email.
                    if (rejectionRequest.isSendEmail()) {
                        preferences.setPreferredRejectionTemplateId(rejectionTemplateId);

                        // Update the common default rejection email time with what the
                        // user just chose.
                        preferences.setPreferredRejectionEmailTime(rejectionTime);
                    }

                    if (rejectionReasonId != null) {
                        preferences.setPreferredRejectionReasonId(rejectionReasonId);
                    }

                    // Closing only on success keeps the form open after a failure so the user can
                    // retry.
                    dismiss();
                }

                @Override
                public void onFailure(Exception exception) {
                    // Chooses the banner by the exception's cause: an ApiError shows its own
                    // message, a Volley network or timeout error shows the network message, and
                    // anything else shows the unknown-error text.
                    Throwable e = exception.getCause();
                    if (e instanceof ApiError) {
                        showBannerError(e.getMessage());
                    } else if (e instanceof NetworkError || e instanceof TimeoutError) {
                        showBannerError(R.string.error_network_generic);
                    } else {
                        showBannerError(R.string.error_unknown);
                    }
                    GHLog.e(LOG_TAG, "Ran into an error while trying to reject application: " + exception.getMessage());
                }

                @Override
                public void onExit(Subscriber.ExitStatus exitStatus) {
                    // Dismisses the loading dialog and clears the guard in onExit, so the form can
                    // be submitted again after a failure.
                    loadingDialog.dismiss();
                    rejectionInProgress = false;
                }
            });
    }

    /**
     * Picker listeners point at the fragment that opened them and are not kept across recreation.
     * Without reattaching them here, a date or time set after a rotation would never reach this
     * form.
     */
    private void restoreViewsState() {
        // restore state of rejection time dialog when the screen is rotated
        final DatePickerDialog datePickerDialog =
                (DatePickerDialog) getParentFragmentManager().findFragmentByTag(TAG_FRAGMENT_DATEPICKER);
        final TimePickerDialog timePickerDialog =
                (TimePickerDialog) getParentFragmentManager().findFragmentByTag(TAG_FRAGMENT_TIMEPICKER);

        // Reattach this fragment's listeners to pickers that are still shown
        if (datePickerDialog != null) {
            datePickerDialog.setOnDateSetListener(this);
            datePickerDialog.setOnCancelListener(getDatePickerOnCancelListener());
        }

        if (timePickerDialog != null) {
            timePickerDialog.setOnTimeSetListener(this);
        }
    }

    /**
     * Copies the stored reason, template and send-time preferences into fields that
     * initializeViews reads on resume.
     */
    private void retrieveUserRejectionPreferences() {
        preferredReasonId = preferences.getPreferredRejectionReasonId();
        preferredTemplateId = preferences.getPreferredRejectionTemplateId();
        preferredRejectionEmailTime = preferences.getPreferredRejectionEmailTime();
    }

    /**
     * Shows the banner with a string resource; hideBannerError hides it again before each request.
     */
    private void showBannerError(int resId) {
        errorBannerContainer.setVisibility(View.VISIBLE);
        bannerErrorTextView.setText(resId);
    }

    /**
     * Shows the banner with a message taken from the server's ApiError.
     */
    private void showBannerError(String message) {
        errorBannerContainer.setVisibility(View.VISIBLE);
        bannerErrorTextView.setText(message);
    }

    /**
     * Formats customRejectionEmailTime and shows it under the radio group.
     */
    private void showCustomTime(Calendar calendar) {
        String formattedText = getFormattedSendEmailTime(this.customRejectionEmailTime);
        sendEmailCustomTimeTextView.setText(formattedText);
        sendEmailCustomTimeTextView.setVisibility(View.VISIBLE);
    }

    /*
     * Listeners, Listener Helpers, and Listener Helper Delegators
     */
    private DialogInterface.OnCancelListener getDatePickerOnCancelListener() {
        // Cancelling before any date was confirmed clears the radio selection, so Custom is not
        // left selected without a time. Pressing Custom always resets the time to null first, so a
        // fresh Custom choice that is cancelled is always cleared.
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (customRejectionEmailTime == null) {
                    radioButtonListView.clearSelection();
                }
            }
        };
    }

    private long getSelectedTemplateId() {
        // With no rejection templates nothing is selected, and id 0 is sent for the server to refuse.
        Long templateId = this.rejectionTemplateMap.get(this.rejectionTemplateDropdown.getText().toString());
        return templateId != null ? templateId : 0;
    }

    private void hideBannerError() {
        errorBannerContainer.setVisibility(View.GONE);
    }

    /**
     * Posting to the view's queue delays measuring until after layout, when the hit rectangle has
     * a real height. The context check skips the work if the fragment is detached by then. Only
     * the from, template and reason dropdowns get the cap.
     */
    private void measureAndResizeDropdowns() {
        // resize the dropdowns based on the new available height
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }

                int maxHeight = getVisibleFormHeight();

                emailFromDropdown.setDropdownMaxHeight(maxHeight);
                rejectionTemplateDropdown.setDropdownMaxHeight(maxHeight);
                rejectionReasonDropdown.setDropdownMaxHeight(maxHeight);
            }
        });
    }

    /*
     * UI Delegates
     */
    @OnClick(R.id.button_add_note)
    public void onAddNoteButtonClick() {
        // Ignores the tap while a note dialog is already showing.
        if (addNoteDialog != null && addNoteDialog.isShowing()) {
            return;
        }

        // The dialog opens with the current note. Saving shows the note text and the remove button
        // and hides the add button.
        addNoteDialog = new AddNoteDialog(getContext(),
                rejectionNoteTextView.getText().toString(), new AddNoteDialog.OnSaveListener() {
            @Override
            public boolean onSaveAndDismiss(Dialog dialog, String note) {
                rejectionNoteTextView.setText(note);
                rejectionNoteTextView.setVisibility(View.VISIBLE);
                removeNoteButton.setVisibility(View.VISIBLE);
                addNoteButton.setVisibility(View.GONE);
                return true;
            }
        });

        addNoteDialog.setTrackingContext(Screen.APPREVIEW_REJECTION_NOTE);
        addNoteDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments and the organization config are read here, before the views exist, because
        // everything filled on resume depends on them.
        Bundle modalArgs = this.getArguments();
        DevelopmentHelpers.assertTrue(modalArgs != null, "A bundle with valid arguments must be specified");

        if(modalArgs != null) {
            DevelopmentHelpers.assertTrue(modalArgs.getLong(KEY_APPLICATION_ID, -1) > 0, "A positive application id MUST be specified!");
            DevelopmentHelpers.assertTrue(modalArgs.getParcelable(KEY_CANDIDATE_EMAILS) != null, "The candidate email MUST be specified!");
            DevelopmentHelpers.assertTrue(modalArgs.getLong(KEY_CANDIDATE_ID, -1) > 0, "A positive candidate id MUST be specified!");
            DevelopmentHelpers.assertTrue(modalArgs.getString(KEY_CANDIDATE_NAME) != null, "A positive candidate id MUST be specified!");

            // Application Id, Candidate Emails, and Candidate ID info were made available to us. Store them now.
            this.applicationId = modalArgs.getLong(KEY_APPLICATION_ID, -1);
            // Parcels.unwrap turns the Parceler wrapper from the arguments back into the address
            // list.
            this.candidateEmails = Parcels.unwrap(modalArgs.getParcelable(KEY_CANDIDATE_EMAILS));
            this.candidateId = modalArgs.getLong(KEY_CANDIDATE_ID, -1);
            this.candidateName = modalArgs.getString(KEY_CANDIDATE_NAME);

            // The config comes from the data fragment tagged tag_data_fragment in the same
            // fragment manager, cast to AppReviewDataFragment.
            Fragment dataFragment = getFragmentManager().findFragmentByTag("tag_data_fragment");
            if (dataFragment != null) {
                this.organizationConfig = ((AppReviewDataFragment) dataFragment).getOrganizationConfig();
            }
        }

        // A missing argument bundle also ends here, because the config is read only inside the
        // arguments branch.
        if (this.organizationConfig == null) {
            // We need this preloaded as all UI elements needed for the form are populated from this
            throw new IllegalArgumentException("Need the organization config to be specified in the data fragment");
        }

        // Set analytics
        AnalyticsUtil.getInstance()
                .trackScreen(getActivity(), Screen.APPREVIEW_REJECTION);

        // Preferences needs a context, so it is created here, just before the stored choices are
        // read.
        preferences = new Preferences(context);

        // Grab the user's preferences, if any
        retrieveUserRejectionPreferences();
    }

    @Override
    public void onButtonSelected(Button selectedButton) {
        // Any selection drops the previous custom time, so choosing Custom again starts with a new
        // date.
        customRejectionEmailTime = null;
        // Matches on the button's label text, and any label not listed falls back to NOW. Example:
        // Tomorrow sets TOMORROW and hides the custom label, while Custom sets CUSTOM and opens
        // the date picker and then the time picker.
        switch (selectedButton.getText().toString()) {
            case "Now":
            default:
                rejectionTime = RejectionTime.NOW;
                hideCustomTime();
                break;

            case "Tomorrow":
                rejectionTime = RejectionTime.TOMORROW;
                hideCustomTime();
                break;

            case "In 2 Days":
                rejectionTime = RejectionTime.IN_2_DAYS;
                hideCustomTime();
                break;

            case "Custom":
                rejectionTime = RejectionTime.CUSTOM;
                launchDatePicker();
                break;
        }

        AnalyticsUtil.getInstance().trackOptionSelected(Event.Option.APPREVIEW_REJECTION_TIME,
                radioButtonListView.getSelectedIndex());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The calendar starts at the current moment, so until onTimeSet runs it keeps the current
        // time on the picked date. Example: at 10:15, picking the next day gives the next day at
        // 10:15.
        this.customRejectionEmailTime = Calendar.getInstance();

        // hour, minute, second are retrieved as the current Calendar
        this.customRejectionEmailTime.set(Calendar.YEAR, year);
        this.customRejectionEmailTime.set(Calendar.MONTH, month);
        this.customRejectionEmailTime.set(Calendar.DAY_OF_MONTH, day);

        // The label appears right after the date is set, so the date still shows if the time
        // picker is then dismissed.
        showCustomTime(this.customRejectionEmailTime);
        launchTimePicker();
    }

    // Based on the selected dropdown item, launch a modal that previews the email.
    @OnClick(R.id.button_preview_email)
    public void onPreviewEmailButtonClick() {
        if (!this.isAdded()) {
            return;
        }

        // Assumes the host is ReviewApplicationsActivity, which reports the full-screen dialog
        // currently shown.
        ReviewApplicationsActivity activity = (ReviewApplicationsActivity) getActivity();
        FullScreenDialogFragment previewFragment = activity.getFullScreenDialogFragment();
        if (previewFragment instanceof EmailPreviewFullScreenDialogFragment) {
            // the modal is already shown, so don't process the tap
            return;
        }

        // Previews the template whose name the dropdown shows, or id 0 if there is no template.
        launchPreviewModal(getSelectedTemplateId());
    }

    @OnClick(R.id.button_reject_and_email)
    public void onRejectAndEmailButtonClick() {
        // Nothing is sent unless the send-time radio group passes its own validation.
        if (!this.radioButtonListView.validate()) {
            return;
        }

        AnalyticsUtil.getInstance().trackButtonEvent(Event.Button.APPREVIEW_REJECT_WITH_EMAIL);

        // All values are read from what the views currently show; the reason becomes an id only if
        // its name is in the map.
        String selectedReason = this.rejectionReasonDropdown.getText().toString();
        Long selectedRejectionReasonId = this.rejectionReasonMap.get(selectedReason);
        String note = this.rejectionNoteTextView.getText().toString();
        String from = this.emailFromDropdown.getText().toString();
        String to = this.emailToDropdown.getText().toString();
        long rejectionTemplateId = this.getSelectedTemplateId();

        RejectionRequest.Builder builder = new RejectionRequest.Builder().setRejectionNote(note);

        if (selectedRejectionReasonId != null) {
            builder.setRejectionReasonId(selectedRejectionReasonId);
        }

        // A custom send time with a confirmed date is sent as a server timestamp from DateUtil. A
        // preset choice is sent as its RejectionTime value.
        if (this.rejectionTime == RejectionTime.CUSTOM && this.customRejectionEmailTime != null) {
            builder.sendEmail(rejectionTemplateId, from, to,
                    DateUtil.dateAsServerTimestamp(this.customRejectionEmailTime.getTime()));
        } else if (this.rejectionTime != RejectionTime.CUSTOM) {
            builder.sendEmail(rejectionTemplateId, from, to, this.rejectionTime);
        } else {
            // custom time was chosen but never set, so send right away
            builder.sendEmail(rejectionTemplateId, from, to, RejectionTime.NOW);
        }

        this.rejectApplication(builder.build());
    }

    @OnClick(R.id.button_reject_and_dont_email)
    public void onRejectWithoutEmailButtonClick() {
        // Rejecting without email sends only the note and an optional reason, so the send-time
        // selection is not checked.
        String selectedReason = this.rejectionReasonDropdown.getText().toString();
        Long selectedRejectionReasonId = this.rejectionReasonMap.get(selectedReason);
        String note = this.rejectionNoteTextView.getText().toString();

        AnalyticsUtil.getInstance().trackButtonEvent(Event.Button.APPREVIEW_REJECT_WITHOUT_EMAIL);
        RejectionRequest.Builder builder = new RejectionRequest.Builder().setRejectionNote(note).dontSendEmail();

        if (selectedRejectionReasonId != null) {
            builder.setRejectionReasonId(selectedRejectionReasonId);
        }

        this.rejectApplication(builder.build());
    }

    @OnTouch(R.id.text_rejection_note)
    public boolean onRejectionNoteTap(View v, MotionEvent event) {
        // Opens the note dialog only when the finger lifts. Returning true consumes every touch on
        // the note text.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onAddNoteButtonClick();
        }
        return true;
    }

    @OnClick(R.id.button_remove_note)
    public void onRemoveNoteButtonClick() {
        // Clearing the text means the next request carries an empty note.
        rejectionNoteTextView.setText(null);
        removeNoteButton.setVisibility(View.GONE);
        rejectionNoteTextView.setVisibility(View.GONE);
        addNoteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the form on every resume. Stored choices come from onAttach, and restored state
        // from onViewStateRestored, which runs before this.
        initializeViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the custom calendar, which may be null, and the in-progress flag for the recreated
        // fragment.
        outState.putSerializable(KEY_SEND_EMAIL_CUSTOM_CALENDAR, this.customRejectionEmailTime);
        outState.putBoolean(KEY_REJECTION_IN_PROGRESS, this.rejectionInProgress);
    }

    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        // Adds the picked time, including seconds, to the date that onDateSet stored.
        this.customRejectionEmailTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.customRejectionEmailTime.set(Calendar.MINUTE, minute);
        this.customRejectionEmailTime.set(Calendar.SECOND, second);

        showCustomTime(this.customRejectionEmailTime);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // restore the custom rejection time and the in-progress flag
        if (savedInstanceState == null) {
            return;
        }

        // If the section customRejectionEmailTime was saved, restore it
        Serializable customEmailTimeCalendar = savedInstanceState.getSerializable(KEY_SEND_EMAIL_CUSTOM_CALENDAR);
        // Restores a saved custom time and shows its label again; a null entry leaves the field
        // untouched.
        if (customEmailTimeCalendar != null) {
            this.customRejectionEmailTime = (Calendar) customEmailTimeCalendar;
            showCustomTime(this.customRejectionEmailTime);
        }

        // Restores the in-progress flag only when the bundle holds it.
        if (savedInstanceState.containsKey(KEY_REJECTION_IN_PROGRESS)) {
            this.rejectionInProgress = savedInstanceState.getBoolean(KEY_REJECTION_IN_PROGRESS);
        }
    }

    /*
     * Networking
     */
    public Promise rejectApplicationOnServer(long applicationId, RejectionRequest rejectionRequest) {
        // Returns the API's promise for the request; rejectApplication subscribes to it for the
        // result.
        return api.rejectApplication(applicationId, rejectionRequest);
    }
}
