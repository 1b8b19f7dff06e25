/*
 * Runs a paged customer feedback flow in a ViewPager whose pages are built from feedback questions
 * cached in the local database. When cached questions exist and the device is offline, the pages
 * are built from the cache. Otherwise the questions are fetched from the server, the cache is
 * replaced, and then the pages are built. The page order comes from a comma-separated sequence
 * preference, or a fixed default order when that preference is empty. Swiping is disabled, so the
 * hosted fragments move the flow with selectPage and selectNextPage and share answers through this
 * activity's getters and setters. Back presses ask for confirmation and then step back one page,
 * or two in some positions.
 */
package com.dalbero.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.fragment.FeedbackFragment;
import com.dalbero.fragment.feedback.FeedbackCommentsFragment;
import com.dalbero.fragment.feedback.FeedbackMoreFragment;
import com.dalbero.fragment.feedback.FeedbackScreen1;
import com.dalbero.fragment.feedback.FeedbackScreen2;
import com.dalbero.fragment.feedback.FeedbackThanksFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.feedback.FeedbackMainModel;
import com.dalbero.model.feedback.FeedbackQuesSuccessModel;
import com.dalbero.model.feedback.FeedbackQuestionModel;
import com.dalbero.model.table.TableAllocationModel;
import com.dalbero.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    private static final String LOG_TAG = "FeedbackActivity";
    /**
     * Answers indexed by question position; setDataToFeedbackList replaces an entry or appends
     * when the index is not yet filled.
     */
    private List<FeedbackFlow> feedbackList = new ArrayList<>();
    private String userInfo = "";
    /**
     * Public so callers can reach the pager directly; paging by swipe is turned off at the end of
     * onCreate.
     */
    public CustomViewPager mViewPager;
    private UenPreferences preferences;
    private TextView parent_count_txt;
    private ImageView feedbackImg;
    private ProgressDialog dialog;
    /**
     * Cleared by handleCompletion, so each new round of feedback starts without a table
     * allocation.
     */
    private TableAllocationModel savedTableAllocationModel = null;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private LinearLayout footer_ll;
    /**
     * Callbacks refreshed by dataUpdated whenever the FeedbackMoreFragment page is selected.
     */
    private List<RefreshDataCallback> mListeners;
    /**
     * Question count plus three once questions are loaded, from either the server or the cache;
     * used as the denominator of the page counter.
     */
    private int totalPages = 0;
    /**
     * Push-only list; setPositionStack appends and getPositionStack reads the last entry.
     */
    private List<Integer> positionStack = new ArrayList<>();
    private FeedbackMainModel feedbackMainModel;
    /**
     * Starts at 1, and back navigation lowers it once the confirmation dialog is confirmed.
     */
    private int currentPage = 1;
    private int avgRating = 0;
    private FeedbackQuestionModel feedbackQuestionModel = null;
    /**
     * Kept as the strings "0" or "1". Only a server response replaces this default, so on the
     * offline path it stays "0". With "0" and category 3 or 11, the FeedbackScreen1 page is added
     * and back navigation counts it.
     */
    private String customerFacingFeedback = "0";
    private String feedbackId = "";
    /**
     * Set only by addNonSequentialFragments; the sequential path never changes it.
     */
    private boolean isServerScreenAdded = false;
    private boolean isFeedbackSubmitted = false;
    /**
     * Updated on each page selection from the adapter's own list.
     */
    private Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must exist before isFeedbackDataAvailable and addFragment run, because both
        // read the user's category and the sequence from it.
        preferences = new UenPreferences(this);
        mListeners = new ArrayList<>();
        feedbackMainModel = new FeedbackMainModel();
        setContentView(R.layout.activity_feedback);
        feedbackImg = findViewById(R.id.feedback_img);
        // The adapter is created empty here and only attached to the pager in addFragment, after
        // all pages have been added.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.feedback_viewpager);
        footer_ll = findViewById(R.id.footer_ll);
        parent_count_txt = findViewById(R.id.parent_count_txt);

        BLog.e(LOG_TAG, "isFeedbackDataAvailable - " + isFeedbackDataAvailable());
        BLog.e(LOG_TAG, "check_internet_connection - " + AppUtil.check_internet_connection(this));

        // The cache is used only when offline; with a connection the questions are always fetched
        // again, even if rows are cached. Each isFeedbackDataAvailable call also sets totalPages
        // from the cache.
        if (isFeedbackDataAvailable() && !AppUtil.check_internet_connection(this)) {
            BLog.e(LOG_TAG, "isLocal");
            addFragment();
        } else {
            BLog.e(LOG_TAG, "isServer");
            fetchFeedbackQues();
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    ViewUtil.hideKeyboard(FeedbackActivity.this);
                } catch (Exception ignored) {

                }

                if (position == 1 || position == 2)
                    footer_ll.setVisibility(View.GONE);
                else
                    footer_ll.setVisibility(View.GONE);

                // getFragment looks the fragment up by the tag recorded in instantiateItem and
                // returns null when no tag was recorded for that position.
                SectionsPagerAdapter adapter = (SectionsPagerAdapter) mViewPager.getAdapter();
                Fragment f = adapter.getFragment(position);
                if (f != null && getFeedbackMainModel() == null) {
                    f.onResume();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so position 0 with totalPages 7 reads "1 / 7".
                parent_count_txt.setText((position + 1) + " / " + getTotalPages());

                Picasso.get().load(R.drawable.food_quality).into(feedbackImg);

                currentFragment = mSectionsPagerAdapter.getCurrentFragment(position);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "currentFragment intance - " + currentFragment.getClass());
                    // Each special page gets its own hook on selection: the "more" page makes the
                    // registered listeners refresh, the thanks page starts its timer, and the
                    // comments page rebuilds its view.
                    if (currentFragment instanceof FeedbackMoreFragment) {
                        dataUpdated();
                    } else if (currentFragment instanceof FeedbackThanksFragment) {
                        FeedbackThanksFragment thanksFragment = (FeedbackThanksFragment) currentFragment;
                        if (thanksFragment != null) {
                            thanksFragment.startTimerNow();
                        }
                    } else if (currentFragment instanceof FeedbackCommentsFragment) {
                        FeedbackCommentsFragment feedbackCommentsFragment = (FeedbackCommentsFragment) currentFragment;
                        if (feedbackCommentsFragment != null) {
                            feedbackCommentsFragment.setView();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With swiping off, only setCurrentItem calls from this activity or its fragments change
        // the page.
        setViewPagerPagingEnabled(false);
    }

    /**
     * Besides answering whether any question rows are cached, this sets totalPages from the first
     * row, so calling it has a side effect. With no rows, totalPages is left unchanged; with a
     * null stored total, it becomes 0.
     */
    private boolean isFeedbackDataAvailable() {
        boolean isAvailable;
        List<FeedbackListFlow> feedbackQues = SQLite.select().from(FeedbackListFlow.class).queryList();
        BLog.e(LOG_TAG, "feedbackQues - " + feedbackQues);

        long feedbackCount = feedbackQues != null ? feedbackQues.size() : 0;
        BLog.e(LOG_TAG, "isFeedbackDataAvailable - " + feedbackCount);
        if (feedbackCount > 0) {
            isAvailable = true;
            // Every row is saved with the same total, so the first row is enough. The stored
            // question count gets the same three extra pages that are added after a fresh fetch.
            totalPages = feedbackQues.get(0).getTotalPages() != null ? feedbackQues.get(0).getTotalPages() + 3 : 0;
        } else {
            isAvailable = false;
        }

        return isAvailable;
    }

    /**
     * Fetches from the server only when the cache table is empty; otherwise it just logs the row
     * count.
     */
    private void setDefaultFeedbackValues() {
        long feedCount = SQLite.select()
                .from(FeedbackListFlow.class)
                .count();
        if (feedCount == 0) {
            fetchFeedbackQues();
        } else {
            BLog.e(LOG_TAG, "Feed size - " + SQLite.select()
                    .from(FeedbackListFlow.class).count());
        }
    }

    /**
     * Builds all pages from the cached rows and attaches the adapter last, so the pager sees the
     * full page count when it first lays out. With no cached rows, nothing is added and the pager
     * keeps no adapter. The page counter is shown only when a sequence is set.
     */
    private void addFragment() {
        List<FeedbackListFlow> feedbackQues = SQLite.select().from(FeedbackListFlow.class).queryList();

        if (feedbackQues.size() > 0) {
            BLog.e(LOG_TAG, "getCategory_id - " + preferences.getUserData().getCategory_id());
            BLog.e(LOG_TAG, "feedbackSequence - " + getFeedbackSequence());

            if (!TextUtils.isEmpty(getFeedbackSequence())) {
                // Add fragments as per the sequence/priority
                parent_count_txt.setVisibility(View.VISIBLE);
                addSequentialFragments(feedbackQues);
            } else {
                // Add fragments in the default order
                parent_count_txt.setVisibility(View.GONE);
                addNonSequentialFragments(feedbackQues);
            }
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
    }

    /**
     * Add sequential fragments
     *
     * @param feedbackQues - feedback list
     */
    private void addSequentialFragments(List<FeedbackListFlow> feedbackQues) {
        BLog.e(LOG_TAG, "getFeedbackSequence - " + getFeedbackSequence());
        BLog.e(LOG_TAG, "Adding sequential fragments...");

        if (!TextUtils.isEmpty(getFeedbackSequence())) {
            // Each token picks a page type, and tokens are compared exactly, so an unknown value
            // or one with spaces adds nothing. For example, "2,3,5" with three questions gives
            // five pages: guest info, three rating pages and thanks. Unlike the default order,
            // this path adds no FeedbackMoreFragment.
            String[] feedbackSequenceArr = getFeedbackSequence().split(",");
            if (feedbackSequenceArr != null && feedbackSequenceArr.length > 0) {
                for (int i = 0; i < feedbackSequenceArr.length; i++) {
                    String currentPosition = feedbackSequenceArr[i];
                    if (currentPosition.equals("1")) {
                        // Check if SERVER/TABLE screen required
                        if (preferences.getUserData().getCategory_id().equals("3") ||
                                preferences.getUserData().getCategory_id().equals("11")) {
                            // The server/table page is added only for categories "3" and "11" when
                            // feedback is not customer facing.
                            if (customerFacingFeedback.equals("0")) {
                                BLog.e(LOG_TAG, "SERVER/TABLE SCREEN ADDED!");
                                mSectionsPagerAdapter.addFragment(new FeedbackScreen1());
                            }
                        }
                    } else if (currentPosition.equals("2")) {
                        // Adding guest info screen
                        BLog.e(LOG_TAG, "GUEST INFO SCREEN ADDED!");
                        mSectionsPagerAdapter.addFragment(new FeedbackScreen2());
                    } else if (currentPosition.equals("3")) {
                        // Add rating screens
                        for (int j = 0; j < feedbackQues.size(); j++) {
                            FeedbackListFlow feedbackData = feedbackQues.get(j);

                            // Add fragments according to feedback
                            Bundle feedbackBundle = new Bundle();
                            // "position" is the zero-based question index, while "total_ques" is
                            // the question count plus one; with four questions the pages get
                            // indexes 0 to 3 and a total of 5.
                            feedbackBundle.putInt("position", j);
                            feedbackBundle.putInt("total_ques", feedbackQues.size() + 1);
                            feedbackBundle.putParcelable("feed_model", feedbackData);

                            FeedbackFragment feedFragment = new FeedbackFragment();
                            feedFragment.setArguments(feedbackBundle);
                            BLog.e(LOG_TAG, "RATING " + j + " SCREEN ADDED!");
                            mSectionsPagerAdapter.addFragment(feedFragment);
                        }
                    } else if (currentPosition.equals("4")) {
                        // Adding Comments screen
                        BLog.e(LOG_TAG, "ABOUT US SCREEN ADDED!");
                        mSectionsPagerAdapter.addFragment(new FeedbackCommentsFragment());
                    } else if (currentPosition.equals("5")) {
                        // Adding Thanks screen
                        BLog.e(LOG_TAG, "THANKS SCREEN ADDED!");
                        mSectionsPagerAdapter.addFragment(new FeedbackThanksFragment());
                    }
                }
            }
        }
    }

    /**
     * Add fragments without following any sequence
     *
     * @param feedbackQues - feedback list
     */
    private void addNonSequentialFragments(List<FeedbackListFlow> feedbackQues) {
        // The fixed order is: the optional server/table page, guest info, the "more" page, one
        // rating page per question, comments, then thanks. For example, category "3" with
        // customerFacingFeedback "0" and three questions gives eight pages: index 0 server/table,
        // 1 guest info, 2 more, 3 to 5 ratings, 6 comments and 7 thanks.
        BLog.e(LOG_TAG, "Adding non-sequential fragments");

        // Check if SERVER/TABLE screen required
        if (preferences.getUserData().getCategory_id().equals("3") ||
                preferences.getUserData().getCategory_id().equals("11")) {
            if (customerFacingFeedback.equals("0")) {
                // Recorded so fragments can tell, through isServerScreenAdded, whether index 0 is
                // the server/table page.
                isServerScreenAdded = true;
                mSectionsPagerAdapter.addFragment(new FeedbackScreen1());
            }
        }

        mSectionsPagerAdapter.addFragment(new FeedbackScreen2());
        mSectionsPagerAdapter.addFragment(new FeedbackMoreFragment());

        for (int j = 0; j < feedbackQues.size(); j++) {
            FeedbackListFlow feedbackData = feedbackQues.get(j);

            // Add fragments according to feedback
            Bundle feedbackBundle = new Bundle();
            feedbackBundle.putInt("position", j);
            feedbackBundle.putInt("total_ques", feedbackQues.size() + 1);
            feedbackBundle.putParcelable("feed_model", feedbackData);

            FeedbackFragment feedFragment = new FeedbackFragment();
            feedFragment.setArguments(feedbackBundle);
            mSectionsPagerAdapter.addFragment(feedFragment);
        }

        // Adding Comments screen
        mSectionsPagerAdapter.addFragment(new FeedbackCommentsFragment());

        // Adding Thanks screen
        mSectionsPagerAdapter.addFragment(new FeedbackThanksFragment());
    }

    /**
     * ViewPager clamps an out-of-range index to the first or last page, so callers need not bound
     * it.
     */
    public void selectPage(int pageIndex) {
        if (mViewPager != null)
            mViewPager.setCurrentItem(pageIndex, true);
    }

    /**
     * At the last page, the clamp keeps the pager where it is.
     */
    public void selectNextPage() {
        if (mViewPager != null)
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }

    public void setViewPagerPagingEnabled(boolean enabled) {
        if (mViewPager != null)
            mViewPager.setPagingEnabled(enabled);
    }

    /**
     * Resets the per-submission state and returns to the start of the flow. The page choice reads
     * feedbackMainModel, so the model is nulled only after selectPage. Page 1 is chosen when the
     * table number is empty and the staff name is either empty or the "Select team member"
     * placeholder; otherwise page 0 is chosen. The next getFeedbackMainModel call then creates a
     * fresh model.
     */
    private void handleCompletion() {
        setSavedTableAllocationModel(null);
        setFeedbackId("");
        setAvgRating(0);
        if (feedbackMainModel != null) {
            if (!TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && TextUtils.isEmpty(feedbackMainModel.getTableNo()) && feedbackMainModel.getStaff_name().equalsIgnoreCase("Select team member")) {
                selectPage(1);
            } else if (TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && TextUtils.isEmpty(feedbackMainModel.getTableNo())) {
                selectPage(1);
            } else {
                selectPage(0);
            }
        } else {
            selectPage(0);
        }
        setFeedbackMainModel(null);
    }

    @Override
    public void onBackPressed() {

        // On the first page, or before the adapter exists, back closes the activity at once; any
        // later page asks for confirmation first.
        if (mViewPager != null && mViewPager.getCurrentItem() > 0) {

            new MaterialDialog.Builder(this)
                    .title("Warning")
                    .content("Are you sure you want to go back?")
                    .positiveText("Yes")
                    .negativeText("No")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // currentPage is lowered on every confirmed back press, whichever
                            // branch follows.
                            currentPage--;

                            Fragment currentFragment = mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem());
                            BLog.e(LOG_TAG, "getCurrentFragment - " + currentFragment);
                            BLog.e(LOG_TAG, "getCurrentItem - " + mViewPager.getCurrentItem());
                            // Going back from the thanks page restarts the flow instead of
                            // stepping back one page.
                            if (currentFragment != null && currentFragment instanceof FeedbackThanksFragment) {
                                handleCompletion();
                            } else if (preferences.getUserData().getCategory_id().equals("3") ||
                                    preferences.getUserData().getCategory_id().equals("11")) {
                                if (customerFacingFeedback.equals("1")) {
                                    if (mViewPager.getCurrentItem() == 2 || mViewPager.getCurrentItem() == 1) {
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 2);
                                    } else
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                                } else {
                                    if (mViewPager.getCurrentItem() == 3 || mViewPager.getCurrentItem() == 2) {
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 2);
                                    } else
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                                }

                            } else {
                                if (customerFacingFeedback.equals("1")) {
                                    if (mViewPager.getCurrentItem() == 1 || mViewPager.getCurrentItem() == 0) {
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 2);
                                    } else
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                                } else {
                                    if (mViewPager.getCurrentItem() == 2 || mViewPager.getCurrentItem() == 1) {
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 2);
                                    } else
                                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                                }
                            }
                        }
                    }).show();

        } else
            finish();
    }

    /**
     * A position past the end makes set throw, and the answer is then appended instead. On an
     * empty list, for example, setting position 2 stores the answer at index 0, so indexes match
     * positions only when answers arrive in order.
     */
    public void setDataToFeedbackList(int position, FeedbackFlow feedbackFlow) {

        BLog.e(LOG_TAG, "setDataToFeedbackList - " + position);
        BLog.e(LOG_TAG, "feedbackList size - " + feedbackList.size());

        try {
            feedbackList.set(position, feedbackFlow);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            feedbackList.add(feedbackFlow);
        }
    }

    /**
     * Returns the activity's own list object, so changes made by callers are seen here.
     */
    public List<FeedbackFlow> getFeedbackData() {
        return feedbackList;
    }

    public void setUserDetail(String name_phone) {
        userInfo = name_phone;
    }

    public String getUserDetail() {
        return userInfo;
    }

    /**
     * Returns without a call when there is no connection. The request uses the stored user id,
     * password and business id. On Android, Retrofit runs these callbacks on the main thread,
     * which lets them build pages and show toasts.
     */
    private void fetchFeedbackQues() {
        if (!AppUtil.check_internet(this, true, false))
            return;

        dialog = AppUtil.createProgressDialog(this, "Loading", "Fetching feedback data", false);
        dialog.show();

        BLog.e(LOG_TAG, "fetchFeedbackQues called");

        UenApiClient.create().getFeedbackQues(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId()
        ).enqueue(new Callback<FeedbackQuestionModel>() {

            @Override
            public void onResponse(Call<FeedbackQuestionModel> call, Response<FeedbackQuestionModel> response) {

                // On an unsuccessful response, nothing in this block runs: only the dialog is
                // dismissed, and the activity stays open with no pages.
                if (response.isSuccessful() && response != null && response.body() != null) {
                    DatabaseUtil.removeAllFeedbackList();

                    FeedbackQuestionModel model = response.body();

                    // Save feedback sequence and smileys locally
                    preferences.setFeedbackSequence(model.getFeedback_sequence());
                    preferences.setFeedbackSmilyes(model.getFeedback_smileys());
                    customerFacingFeedback = model.getCustomerFacingFeedback();
                    // A missing or empty value falls back to "0".
                    if (TextUtils.isEmpty(customerFacingFeedback)) {
                        customerFacingFeedback = "0";
                    }

                    if (model.getSuccess() != null && model.getSuccess().size() > 0) {
                        // Each saved row stores the bare question count, and only the in-memory
                        // total gets the three extra pages. For example, five questions store 5 in
                        // each row and set totalPages to 8, which matches what
                        // isFeedbackDataAvailable later derives from the cache.
                        totalPages = model.getSuccess().size();
                        Delete.table(FeedbackListFlow.class);
                        for (int j = 0; j < model.getSuccess().size(); j++) {
                            FeedbackQuesSuccessModel question = model.getSuccess().get(j);
                            FeedbackListFlow feedbackListFlow = new FeedbackListFlow(
                                    question.getQuestion(),
                                    question.getId(),
                                    question.getCategoryId(),
                                    question.getImg_path());

                            feedbackListFlow.setTotalPages(totalPages);
                            feedbackListFlow.save();
                        }
                        totalPages = totalPages + 3;
                        addFragment();
                    } else {
                        totalPages = 0;
                        Toast.makeText(FeedbackActivity.this, "Feedback data not found", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // Kept even when the question list was empty.
                    feedbackQuestionModel = model;
                }
                dialog.dismiss();

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<FeedbackQuestionModel> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                dialog.dismiss();

                Toast.makeText(FeedbackActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public TableAllocationModel getSavedTableAllocationModel() {
        return savedTableAllocationModel;
    }

    public void setSavedTableAllocationModel(TableAllocationModel savedTableAllocationModel) {
        this.savedTableAllocationModel = savedTableAllocationModel;
    }

    /**
     * Registration is ignored only when the listener list has not been created yet, before
     * onCreate.
     */
    public synchronized void registerDataUpdateListener(RefreshDataCallback listener) {
        if (mListeners != null)
            mListeners.add(listener);
    }

    public synchronized void unregisterDataUpdateListener(RefreshDataCallback listener) {
        if (mListeners != null)
            mListeners.remove(listener);
    }

    /**
     * Listeners must not register or unregister from inside refresh, because that changes the
     * ArrayList while it is being iterated.
     */
    public synchronized void dataUpdated() {
        for (RefreshDataCallback mListener : mListeners) {
            mListener.refresh();
        }
    }

    /**
     * Never returns null, because a model nulled by handleCompletion is recreated here on the next
     * read.
     */
    public FeedbackMainModel getFeedbackMainModel() {
        if (feedbackMainModel == null)
            feedbackMainModel = new FeedbackMainModel();
        return feedbackMainModel;
    }

    public void setFeedbackMainModel(FeedbackMainModel feedbackMainModel) {
        this.feedbackMainModel = feedbackMainModel;
    }

    /**
     * positionStack is created with the field, so the null branch is not taken, and an empty stack
     * makes get(-1) throw IndexOutOfBoundsException.
     */
    public Integer getPositionStack() {
        if (positionStack != null)
            return positionStack.get(positionStack.size() - 1);
        else
            return 0;
    }

    public void setPositionStack(Integer position) {
        positionStack.add(position);
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public FeedbackQuestionModel getFeedbackQuestionModel() {
        return feedbackQuestionModel;
    }

    public void setFeedbackQuestionModel(FeedbackQuestionModel feedbackQuestionModel) {
        this.feedbackQuestionModel = feedbackQuestionModel;
    }

    public String getCustomerFacingFeedback() {
        return customerFacingFeedback;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public int getAvgRating() {
        return avgRating;

    }

    public void setAvgRating(int avgRating) {
        this.avgRating = avgRating;
    }

    /**
     * Read from preferences on every call instead of being cached in a field.
     */
    public String getFeedbackSequence() {
        return preferences.getFeedbackSequence();
    }

    public boolean isServerScreenAdded() {
        return isServerScreenAdded;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isFeedbackSubmitted() {
        return isFeedbackSubmitted;
    }

    public void setFeedbackSubmitted(boolean feedbackSubmitted) {
        isFeedbackSubmitted = feedbackSubmitted;
    }

    /**
     * Keeps its own ordered list of fragment instances, and getItem hands those to
     * FragmentStatePagerAdapter when a page is created. Pages can only be appended; none are
     * removed or reordered.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Maps each instantiated position to the tag of the fragment the manager returned for it,
         * so getFragment can look that fragment up later.
         */
        private Map<Integer, String> fragmentTags;
        private FragmentManager fragmentManager;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
            fragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Reads the list directly; the list is final and never null, so an index past the end
         * throws instead of returning null.
         */
        public Fragment getCurrentFragment(int position) {
            if (mFragmentList != null) {
                return mFragmentList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass creates or restores the fragment, and its tag is recorded per
            // position before the object is returned.
            final Object ret = super.instantiateItem(container, position);
            if (ret instanceof Fragment) {
                final Fragment fragment = (Fragment) ret;
                final String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }
            return ret;
        }

        /**
         * Returns the fragment the FragmentManager holds under the recorded tag, or null when that
         * position was never instantiated or has no tag.
         */
        public Fragment getFragment(int position) {
            final String tag = fragmentTags.get(position);
            if (tag == null)
                return null;
            return fragmentManager.findFragmentByTag(tag);
        }

    }
}
