/*
 * Fakes the application-review endpoints, with no network call. Each public method returns a
 * Promise at once. It then starts an AsyncTask that sleeps on a background thread for a fixed
 * delay and resolves the deferred with generated data in onPostExecute, which Android runs on the
 * main thread. The data comes from a tree of private generators: an application pulls in a
 * candidate, scorecards, a stage, question answers and users, and a job pulls in a hiring team,
 * stages and offices. Every draw uses Math.random or a new Random, and ids come from hashing
 * random UUIDs, so no state is carried between calls and each call's results differ.
 */
package io.greenhouse.recruiting.api.stub;

import android.os.AsyncTask;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.async.Deferred;
import io.greenhouse.recruiting.async.ExplicitDeferred;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.Candidate;
import io.greenhouse.recruiting.models.CandidateEmailAddress;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.Office;
import io.greenhouse.recruiting.models.RecruitingSource;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.UserPermission;
import io.greenhouse.recruiting.models.appreview.RejectionRequest;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.Feedback;
import io.greenhouse.recruiting.models.jobs.HiringTeam;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.models.jobs.QuestionAnswer;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.models.jobs.interview.CandidateAttributeRating;
import io.greenhouse.recruiting.models.jobs.interview.Rating;
import io.greenhouse.recruiting.models.jobs.interview.Scorecard;
import io.greenhouse.recruiting.models.organization.EmailTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * A stub version of the API, which returns random data after a delay instead of hitting the server.
 */
public class StubApplicationsReviewApi {

    private static final int MAX_PAGES = 2;
    public static final String JOBS_PATH = "application_review/jobs";

    public static final String LOG_TAG = StubApplicationsReviewApi.class.getName();

    /**
     * Builds a page synchronously, with count applications. Each application gets its own freshly
     * generated open jobs, and every job from every application is collected into one flat list on
     * the response. For a count of 0 the result has empty application, job and permission lists.
     */
    public static ReviewableApplications getApplicationsForStageSync(final int stageId, final int count, final long pageNumber,
                                                                     final long pageSize, final User user) {
        List<UserPermission> permissions = new ArrayList<>();
        final ReviewableApplications stubReviewableApplicationsResponse = new ReviewableApplications();
        List<Job> jobMap = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final Application application = generateRandomApplication();
            // nextInt(3) yields 0 to 2 and the inner loop runs inclusively, so each application
            // gets 1 to 3 jobs; a draw of 2 gives a jobIds array of length 3.
            final int numberOfJobs = new Random().nextInt(3);
            long[] jobIds = new long[numberOfJobs + 1];
            for (int j = 0; j <= numberOfJobs; j++) {
                Job job =  StubApplicationsReviewApi.generateOpenJob(user);
                jobMap.add(job);
                jobIds[j] = job.getId();
            }
            // The first generated job becomes the application's own job, and the candidate gets
            // all the ids. The permission below is scoped to this job id, so reordering these
            // steps would change which job the permission covers.
            application.setJobId(jobIds[0]);
            application.getCandidate().setJobIds(jobIds);
            stubReviewableApplicationsResponse.getApplications().add(application);
            // A fresh draw per application gives each one an independent 50% chance of an
            // advance/reject permission on its job, so the permission list can be shorter than the
            // application list.
            final double permissionVariable = Math.random();
            if (permissionVariable < .5) {
                permissions.add(new UserPermission(UserPermission.ADVANCE_REJECT_PERMISSION_NAME, true, new UserPermission.Resource(application.getJobId(), "job")));
            }
        }

        // Because jobs from all applications land in one list, count applications yield between
        // count and 3 × count jobs.
        stubReviewableApplicationsResponse.setJobs(jobMap);
        stubReviewableApplicationsResponse.setUserPermissions(permissions);

        return stubReviewableApplicationsResponse;
    }

    /**
     * Returns the deferred before any data exists. After a 3-second sleep, onPostExecute builds
     * the page through getApplicationsForStageSync, so callers only ever see results through the
     * promise.
     */
    public static Promise getApplicationsForStage(final int stageId, final int count, final int pageNumber, final int pageSize) {
        final Deferred promise = new NetworkRequestDeferred(ReviewableApplications.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // An interrupt only ends the sleep early; onPostExecute still runs and produces
                // the result.
                try {
                    // background work
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                if(stageId == 2) {
                    // Simulate dropped request
                    promise.resolve(new ReviewableApplications());
                }
                // This runs on the main thread, so the current user is looked up at resolve time
                // rather than when the request was made.
                promise.resolve(StubApplicationsReviewApi.getApplicationsForStageSync(stageId, count, pageNumber, pageSize,
                        GreenhouseApplication.getInstance().getUserService().getCurrentUser()));
            }
        }.execute();
        return promise;
    }

    /**
     * Resolves with a fresh list of 20 generated jobs after a 4 second delay, or an empty one for a
     * page size of 2. The list is created per call, so calls never share results.
     */
    public static Promise getJobs(final RequestDispatcher dispatcher, final int pageSize, final User user) {
        // The list is filled only inside onPostExecute, after the sleep, which is why the
        // page-size-2 branch hands over an empty list.
        final List<Job> jobs = new ArrayList<>();
        final Deferred promise = new ExplicitDeferred<>();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                if(pageSize == 2) {
                    // Simulate dropped request
                    promise.resolve(jobs);
                    // Returning here keeps the loop below from adding jobs to a list that has
                    // already been passed to the promise.
                    return;
                }

                for(int i = 0; i < 20; i++) {
                    jobs.add(StubApplicationsReviewApi.generateOpenJob(user));
                }
                promise.resolve(jobs);
            }
        }.execute();
        return promise;
    }



    /**
     * Builds an open job dated now, with a random id and name, a hiring team of generated users, 1
     * to 10 stages, 0 to 5 offices and 1 to 31 applications to review. The given user object is
     * added to the role lists as is, so a null user would become a null entry.
     */
    private static Job generateOpenJob(final User user) {
        String[] jobNames = {"Pig Wrestler", "Luchador", "Supreme Overlord",
                "Lead Recruiter", "Shaman", "Goat Herder", "Silly Pig", "Sketch Artist"};

        final Job generatedOpenJob = new Job();
        generatedOpenJob.setId(getRandomId());
        // Rounding random × 7 gives indices 0 to 7. The first and last names each cover only a
        // half-width interval, so they are half as likely as the inner six.
        generatedOpenJob.setName(jobNames[(int)Math.round(Math.random() * (jobNames.length - 1))]);
        generatedOpenJob.setOpenedAt(new Date());
        HiringTeam hiringTeam = new HiringTeam();

        // the current user has a 30% chance of being added to each role
        final List<User> coordinators = new ArrayList<>();
        // Coordinators, recruiters and hiring managers always hold two generated users and
        // sourcers one. Each role draws separately for the given user, so that user can appear in
        // several roles or in none.
        coordinators.add(generateRandomUser());
        coordinators.add(generateRandomUser());
        if (Math.random() <= .3) {
            coordinators.add(user);
        }
        final List<User> recruiters = new ArrayList<>();
        recruiters.add(generateRandomUser());
        recruiters.add(generateRandomUser());
        if(Math.random() <= .3) {
            recruiters.add(user);
        }
        final List<User> hiringManagers = new ArrayList<>();
        hiringManagers.add(generateRandomUser());
        hiringManagers.add(generateRandomUser());
        if(Math.random() <= .3) {
            hiringManagers.add(user);
        }
        final List<User> sourcers = new ArrayList<>();
        sourcers.add(generateRandomUser());
        if(Math.random() <= .3) {
            sourcers.add(user);
        }

        hiringTeam.setCoordinators(coordinators);
        hiringTeam.setRecruiters(recruiters);
        hiringTeam.setHiringManagers(hiringManagers);
        hiringTeam.setSourcers(sourcers);

        generatedOpenJob.setHiringTeam(hiringTeam);
        generatedOpenJob.setStages(generateRandomNumberOfStages());
        generatedOpenJob.setOffices(generateRandomNumberOfOffices());
        // round(random × 30) + 1 spans 1 to 31, so no job ever reports zero applications to
        // review.
        generatedOpenJob.setApplicationsToReviewCount((int)Math.round(Math.random() * 30) + 1);
        return generatedOpenJob;
    }

    /**
     * Links the scorecard back to the given application and candidate ids. Its interview and
     * submission dates are drawn separately, each 1 to 16 days in the past.
     */
    private static Scorecard generateRandomScorecard(long applicationId, long candidateId) {
        final Scorecard scorecard = new Scorecard();
        scorecard.setId(StubApplicationsReviewApi.getRandomId());
        scorecard.setApplicationId(applicationId);
        scorecard.setCandidateId(candidateId);
        scorecard.setInterviewedAt(generateRandomTimeInPast());
        scorecard.setSubmittedAt(generateRandomTimeInPast());
        scorecard.setSubmittedBy(generateRandomUser());
        scorecard.setQuestionAnswers(generateQuestionAnswers());
        scorecard.setOverallRecommendation(generateRandomDecisionRating());
        return scorecard;
    }

    /**
     * Category and name are drawn independently, so any name can pair with either category.
     * Several attributes in one list can share the same name.
     */
    private static CandidateAttributeRating generateRandomCandidateAttribute() {
        final String[] categoryOptions = {"Skills", "Personality"};
        final String[] nameOptions = {"Resistance to Pain", "Ability to summon ghosts", "Ability to withstand torture", "Friendly", "Welcoming"};
        final String category = categoryOptions[new Random().nextInt(2)];
        final String name = nameOptions[new Random().nextInt(5)];
        final Rating rating = generateRandomDecisionRating();
        return new CandidateAttributeRating(name, category, rating);
    }

    private static List<CandidateAttributeRating> generateRandomCandidateAttributes() {
        // nextInt(4) + 1 gives 1 to 4 attributes, so the list is never empty.
        final int numberOfAttributes = (new Random().nextInt(4)) + 1;
        final List<CandidateAttributeRating> generatedAttributes = new ArrayList<>(numberOfAttributes);
        for (int i = 0; i < numberOfAttributes; i++) {
            generatedAttributes.add(generateRandomCandidateAttribute());
        }
        return generatedAttributes;
    }

    private static Rating generateRandomDecisionRating() {
        // nextInt(6) yields 0 to 5. Values 1 to 5 map in order from STRONG_NO to STRONG_YES, and 0
        // falls through to NO_DECISION, so each of the six ratings has a 1-in-6 chance.
        switch(new Random().nextInt(6)) {
            case 1:
                return Rating.STRONG_NO;
            case 2:
                return Rating.NO;
            case 3:
                return Rating.MIXED;
            case 4:
                return Rating.YES;
            case 5:
                return Rating.STRONG_YES;
            default:
                return Rating.NO_DECISION;
        }
    }

    /**
     * Marks the application rejected, with a date 1 to 16 days back and a reason picked uniformly
     * by nextInt(4). That bound has to stay equal to the array's length.
     */
    private static void rejectCandidateForRandomReason(Application app) {
        final String[] reasons = new String[]{
                "Incompetent",
                "History of Arson",
                "Wears Crocs",
                "Made duckface in interview"
        };
        app.setStatus(Application.Status.REJECTED);
        app.setDateRejected(generateRandomTimeInPast());
        app.setRejectionReason(reasons[new Random().nextInt(4)]);

    }

    /**
     * After a 2-second sleep, resolves with a fixed default rejection template sent from the
     * user's own address. The application and candidate ids don't change its content.
     */
    public static Promise getRenderedTemplate(final int templateType, final int applicationId, final int candidateId) {
        final Deferred promise = new NetworkRequestDeferred(EmailTemplate.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                final EmailTemplate generatedTemplate = new EmailTemplate(templateType, "Harsh Rejection");
                generatedTemplate.setFromType(EmailTemplate.SendWith.MY_EMAIL_ADDRESS);
                generatedTemplate.setDefaultTemplate(true);
                generatedTemplate.setHtmlBody("<h1>You got rejected!</h1><p>Sucks to be you!</p>");
                generatedTemplate.setSubject("I got something to tell you...");
                generatedTemplate.setTemplateType(EmailTemplate.REJECTION_TEMPLATE_TYPE);

                promise.resolve(generatedTemplate);
            }
        }.execute();
        return promise;
    }

    /**
     * After 2 seconds, resolves with EmptyContent for any request. The body is never read, and the
     * promise is never failed.
     */
    public static Promise rejectApplication(final int candidateId, final RejectionRequest body) {

        final Deferred promise = new NetworkRequestDeferred(EmptyContent.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                promise.resolve(new EmptyContent());
            }
        }.execute();
        return promise;
    }

    /**
     * After 1.5 seconds, resolves with EmptyContent for any candidate id; no generated data
     * changes stage.
     */
    public static Promise advanceApplicationToNextStage(final int candidateId) {
        final Deferred promise = new NetworkRequestDeferred(EmptyContent.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                promise.resolve(new EmptyContent());
            }
        }.execute();
        return promise;
    }

    /**
     * After 1.5 seconds, resolves with EmptyContent; the feedback body is not stored anywhere.
     */
    public static Promise saveApplicationFeedback(final int candidateId, final Feedback body) {
        final Deferred promise = new NetworkRequestDeferred(EmptyContent.class);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // background work
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // nothing to do here
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                promise.resolve(new EmptyContent());
            }
        }.execute();
        return promise;
    }

    /**
     * Builds an application with a random candidate, dates and source, and about a 25% chance of
     * being a prospect. With a 70% chance it is ACTIVE with 0 to 3 scorecards; otherwise it is
     * rejected and gets no scorecards from this method. The credited user, current stage and
     * answers are set in both cases.
     */
    private static Application generateRandomApplication() {
        final Application application = new Application();
        application.setId(getRandomId());
        application.isProspect((Math.random() <= .25));
        application.setCandidate(generateRandomCandidate());
        application.setDateApplied(generateRandomTimeInPast());
        application.setLastActivityDate(generateRandomTimeInPast());
        application.setSource(generateRandomRecruitingSource());
        if (Math.random() <= .7) {
            application.setStatus(Application.Status.ACTIVE);
            final int numberOfScorecards = (new Random().nextInt(4));
            for (int i = 0; i < numberOfScorecards; i++) {
                // Scorecards copy the application's id and its candidate's id, so both must be set
                // before this loop runs.
                Scorecard scorecard = generateRandomScorecard(application.getId(), application.getCandidate().getId());
                // nextInt(5) < 2 gives a 2-in-5 chance of a note, and the inner nextInt(2) < 1
                // splits its wording evenly.
                if (new Random().nextInt(5) < 2) {
                    scorecard.setNote("He went through the 10,000 years of pain test and did " +
                            (new Random().nextInt(2) < 1 ? "really bad" : "excellent"));
                }
                application.getScorecards().add(scorecard);
            }
        } else {
            rejectCandidateForRandomReason(application);
        }

        application.setCreditedUser(generateRandomUser());
        // The current stage is generated on its own and is not taken from any job's stage list.
        application.setCurrentStage(generateRandomStage());
        application.setAnswers(generateQuestionAnswers());
        return application;
    }

    private static List<InterviewStage> generateRandomNumberOfStages() {
        // round(random × 9) + 1 gives 1 to 10 stages, with 1 and 10 each half as likely as the
        // counts in between.
        final int numberOfStages = ((int)Math.round(Math.random() * 9)) + 1;
        ArrayList<InterviewStage> generatedStages = new ArrayList<>();
        for(int i = 0; i < numberOfStages; i++) {
            generatedStages.add(generateRandomStage());
        }
        return generatedStages;
    }

    private static List<Office> generateRandomNumberOfOffices() {
        // round(random × 5) gives 0 to 5, so a job's office list can be empty.
        final int numberOfOffices = (int)Math.round(Math.random() * 5);
        ArrayList<Office> generatedStages = new ArrayList<>();
        for(int i = 0; i < numberOfOffices; i++) {
            generatedStages.add(generateRandomOffice());
        }
        return generatedStages;
    }

    private static Office generateRandomOffice() {
        final String[] offices = {"New York", "Tokyo", "San Francisco", "Vienna",
                "Bangalore", "Osaka", "Manilla", "Moscow", "Montreal", "Berlin"};
        final Office office = new Office();
        office.setId(getRandomId());
        // The same picked city is used for both the name and the location. The first and last
        // cities are half as likely as the rest, because of the rounding.
        final String name = offices[(int)Math.round(Math.random() * (offices.length - 1))];
        office.setName(name);
        office.setLocation(name);
        return office;
    }


    private static InterviewStage generateRandomStage() {
        final String[] stages = {"Application Review", "Hiring Manager Review",
                "Executive Manager Review", "'Because Bureacracy' Review"};
        String name = stages[(int)Math.round(Math.random() * (stages.length - 1))];
        final InterviewStage stage = new InterviewStage(getRandomId(), name);
        // round(random × 20) + 1 gives 1 to 21 applications to review per stage.
        stage.setApplicationsToReviewCount((int)Math.round(Math.random() * 20) + 1);
        return stage;
    }

    private static User generateRandomUser() {
        final String[] userNames = new String[]{
                "Lashonda Stackpole",
                "Christel Cupp",
                "Zoe Fredrick",
                "Dulce Oathout",
                "Zoila Lueras",
                "Jacqui Moe",
                "Karolyn Olveda",
                "Staci Bates",
                "Elton Schepis",
                "Kristina Mcgarr",
                "Zita Vaden",
                "Rosina Arrieta",
                "Franchesca Kirklin",
                "Mira Sandquist",
                "Vernie Borquez",
                "Mariela Feldstein",
                "Hilma Sherwood",
                "Nicolas Speck",
                "Collette Magallon",
                "Cynthia Lao"
        };

        // Each entry must contain exactly one space: the split must give a first name and a last
        // name. These build the user and an email address of the form first.last.
        String randomUserName = userNames[(int)Math.round(Math.random() * (userNames.length-1))];
        String[] fields = randomUserName.split(" ");
        return new User(getRandomId(), fields[0], fields[1], fields[0] + "." + fields[1] + "@foo.io");
    }

    private static List<QuestionAnswer> generateQuestionAnswers() {
        final ArrayList<QuestionAnswer> stubQuestionAnswers = new ArrayList<>();
        stubQuestionAnswers.add(new QuestionAnswer("If you could do one job where money was no issue, what would it be?", "Making a reality TV show on FloridaMan"));
        stubQuestionAnswers.add(new QuestionAnswer("Cats or Dogs?", "Neither. Falcons are the only pets I keep"));

        return stubQuestionAnswers;
    }

    private static Date generateRandomTimeInPast() {
        //Automatically converts ms to days and gives min of a day.
        final int randomNumberOfDays = (int)Math.round(Math.random() * 15) + 1;
        final Date date = new Date();
        return new Date(date.getTime() - (86400000 * randomNumberOfDays));
    }
    /**
     * Builds a candidate from a random two-part name. Its profile and photo URLs both end in the
     * generated id, and it has one personal email address made from the first and last names.
     */
    private static Candidate generateRandomCandidate() {
        final String[] candidateNames = new String[] {
                "Akl'am Qoshtunn",
                "Eth'an Razozi",
                "J'orohl Nek'Marg",
                "Ostard Klehnoch",
                "Votroth Hobh",
                "Thanil Grad",
                "Lanar Vrocxo",
                "Cheb'ath Hol",
                "Bim Nek'Mac",
                "L'shala Divushi",
        };
        // Apostrophes inside a name are kept. Only the single space separates first from last
        // name, so each entry needs exactly one space.
        String randomName = candidateNames[(int)Math.round(Math.random() * (candidateNames.length-1))];

        String[] fields = randomName.split(" ");
        final int candidateId = getRandomId();
        final String profileUrl = "http://localhost-app.hiring.example/people/" + candidateId;
        final String photoUrl = "http://localhost-app.hiring.example/people/" + candidateId + "/profile.png";

        final Candidate candidate =  new Candidate(candidateId, fields[0], fields[1]);
        candidate.setProfileUrl(profileUrl);
        candidate.setPhotoUrl(photoUrl);
        candidate.addEmailAddress(new CandidateEmailAddress(234, "personal", candidate.getFirstName() + "." + candidate.getLastName() + "@fubar.com"));
        return candidate;
    }

    private static RecruitingSource generateRandomRecruitingSource() {
        final String[] recruitingSources = new String[] {
                "Linkedin",
                "Referral",
                "Sauron"
        };
        // Rounding random × 2 picks the middle source about half the time and each end about a
        // quarter of the time.
        final String sourceName = recruitingSources[(int)Math.round(Math.random() * (recruitingSources.length-1))];
        return new RecruitingSource(getRandomId(), sourceName);
    }

    private static int getRandomId() {
        // Each call hashes the string form of a fresh random UUID, so ids from separate calls
        // almost never repeat, and the absolute value turns negative hashes positive.
        return Math.abs(UUID.randomUUID().toString().hashCode());
    }
}
