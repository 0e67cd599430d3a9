/*
 * Drives the practice-test home screen. A background task first picks the current test set,
 * falling back to set 1 unless that set's stored status is "Y". It then builds a 4-column grid of
 * sets with their download states and a list of reading and listening parts with scores, and only
 * afterwards creates both adapters on the UI thread. Tapping a list row checks the one-time
 * question-bank import flag, permissions and on-disk files, then an AsyncTask parses the chosen
 * part into the shared CurrentTPO singleton and opens the matching practice screen with request
 * code 10, whose return refreshes the list. Speaking parts first try to upload pending recordings,
 * logging in offline when no token is held, and the upload or login callback opens the speaking
 * screen. The grid slides down over the list and back up, and the bottom button switches between
 * download-all, cancel and the score report to match.
 */
package com.velvirix.uapp.ak;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.squareup.okhttp.Request;
import com.velvirix.uapp.OkHttpClientManager;
import com.velvirix.uapp.R;
import com.velvirix.uapp.StringUtils;
import com.velvirix.uapp.UserInfo;
import com.velvirix.uapp.activity.BaseActivity;
import com.velvirix.uapp.activity.ListeningTPOActivity;
import com.velvirix.uapp.activity.SpeakingTPOActivity;
import com.velvirix.uapp.activity.ReportActivity;
import com.velvirix.uapp.ap.ReadingTPOActivity;
import com.velvirix.uapp.base.HttpCallbResult;
import com.velvirix.uapp.bn.JsonItem;
import com.velvirix.uapp.cv.ExceptionUtil;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.db.AudioRecordDAO;
import com.velvirix.uapp.db.DBManager;
import com.velvirix.uapp.db.DBManager2;
import com.velvirix.uapp.db.DBTool;
import com.velvirix.uapp.db.IAudioRecordDAO;
import com.velvirix.uapp.db.IPartStatusDAO;
import com.velvirix.uapp.db.ITPODAO;
import com.velvirix.uapp.db.ITPOStatusDAO;
import com.velvirix.uapp.db.IUserInfoDAO;
import com.velvirix.uapp.db.PartDAO;
import com.velvirix.uapp.db.PartStatusDAO;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOScriptDAO;
import com.velvirix.uapp.db.TPOStatusDAOImpl;
import com.velvirix.uapp.db.UserInfoDAO;
import com.velvirix.uapp.fragment.WritingTPOActivity;
import com.velvirix.uapp.hdown.AppContext;
import com.velvirix.uapp.pu.OffLineLoginManager;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Data;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.ui.Constants;
import com.velvirix.uapp.ui.MyCustomPopup;
import com.velvirix.uapp.uo.TPOGridItem;
import com.velvirix.uapp.uo.TPOGridViewAdapter;
import com.velvirix.uapp.uo.TPOListItem;
import com.velvirix.uapp.uo.TPOListViewAdapter;
import com.velvirix.uapp.uo.TPOStatus;
import com.velvirix.uapp.uo.ToastUtils;
import com.velvirix.uapp.vk.RecordDetail;
import com.velvirix.uapp.vk.ScoreUtils;
import com.velvirix.uapp.vn.ParserTPO;
import com.velvirix.uapp.vn.PartStatus;
import com.velvirix.uapp.vn.PermissionUtil;
import com.velvirix.uapp.vn.PermissionUtils;
import com.velvirix.uapp.vn.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TPO activity
 */
public class TPOActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, OffLineLoginManager.OffLineLoginListener {
    // Enter tpoactivity
    public static int FROM_TPOACTIVITY = 23;
    //Update record
    public static final int UPDATA_TPOACTIVITY = 0x34;
    //intercept button double click time start
    private long currentTime;
    /**
     * Shown while the storage permission request for the question-bank import is pending; both
     * outcomes in setMgoGetTk dismiss it when it is non-null.
     */
    public MyCustomPopup customPopup;
    /**
     * Rows for reading and listening; the row positions here are the positions onTONext turns into
     * a module and part number.
     */
    private ListView tpoListView;
    /**
     * Created in InitDataTask.onPostExecute and null until then, which is why every refresh path
     * checks it first.
     */
    private TPOListViewAdapter listadapter;

    /**
     * Also null until InitDataTask finishes; it runs single-set downloads, download-all and its
     * cancellation.
     */
    private TPOGridViewAdapter gridApater;
    /**
     * Grid of test sets, four per row; invisible until downTPOPopup slides it in, and made
     * invisible again when upTPOPopup's animation ends.
     */
    private RecyclerView tpoGridView;

    //TPO set data
    private List<TPOGridItem> tpoStatusList = new ArrayList<TPOGridItem>();
    //Submodule data collection
    List<TPOListItem> tpoALLMoudleList = new ArrayList<TPOListItem>();
    /**
     * Arrow icon switched between the up and down images in step with isTriangleUp.
     */
    private ImageView tpoTriangleBtn;

    /**
     * True while the grid is open; onClick uses it to decide whether the bottom button downloads
     * or opens the report.
     */
    private boolean isTriangleUp = false;

    private TextView oneKeyDownload;
    /**
     * Brought to the front after each slide so the top bar stays drawn above the moving grid.
     */
    private RelativeLayout login_top_layout;

    /**
     * Hidden and shown translationY of the grid, set by downTPOPopup (start is minus the measured
     * height, e.g. -600f for a 600-pixel grid) and replayed in reverse by upTPOPopup; both are 0
     * until the grid is first opened.
     */
    private float start;
    private float end;

    /**
     * Scores computed by the most recent getData run and passed to the report screen; both stay 0
     * until getData has run.
     */
    private int readingScore = 0;
    private int listeningScore = 0;

    //Whether pending speaking records are being uploaded
    private boolean isAnsycSpeakingTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppContext.setTranslucentStatus(TPOActivity.this, R.color.blue);
        setContentView(R.layout.activity_tpo);

        oneKeyDownload = findViewById(R.id.oneKeyDownload);
        oneKeyDownload.setOnClickListener(this);

        tpoListView = findViewById(R.id.tpolistView);
        tpoListView.setOnItemClickListener(this);

        tpoGridView = findViewById(R.id.tpo_gridView);
        // Four sets per row; the cast below assumes the default item animator is a
        // SimpleItemAnimator, and turning off change animations stops single-cell status updates
        // from cross-fading.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        tpoGridView.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) tpoGridView.getItemAnimator()).setSupportsChangeAnimations(false);

        tpoTriangleBtn = findViewById(R.id.tpo_popup_triangle);
        // Shown here and dismissed at the end of InitDataTask.onPostExecute.
        createProgressBar();
        login_top_layout = findViewById(R.id.login_top_layout);

        // All database reads run off the UI thread; the grid and list have no adapters, and so
        // stay empty, until this task's onPostExecute.
        new InitDataTask().execute();

    }

    /**
     * Requests read permission, then enters the TPO submodule
     */
    public void setMgo(final int position) {

        // On grant the "readData" flag is saved and onTONext runs with the same list position; on
        // denial only a toast is shown and nothing is loaded.
        PermissionUtil.requestPermissionForActivity(this, new PermissionUtil.IPermissionListener() {
            @Override
            public void permissionGranted() {
                PreferenceUtils.setPrefBoolean(TPOActivity.this, "readData", true);
                onTONext(position);
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(TPOActivity.this, "请设置读取权限", Toast.LENGTH_SHORT).show();
            }
        }, "请设置读取权限", PermissionUtil.scan_permissions2);
    }

    /**
     * Enter the TPO submodule
     *
     * @param position
     */
    public void onTONext(int position) {
        // Works on the set stored under "tponumber", defaulting to 1; set 1 is also used whenever
        // the stored set has no status row or a status other than "Y", so a set that is not
        // downloaded is never opened.
        int currentTpoNumber = PreferenceUtils.getPrefInt(mContext, "tponumber", 1);
        ITPOStatusDAO itpoStatusDAO = new TPOStatusDAOImpl(mContext);
        TPOStatus tpoStatus = itpoStatusDAO.getTPOStatus(currentTpoNumber);

        if (tpoStatus == null) {
            currentTpoNumber = 1;
        } else if (!tpoStatus.getStatus().equals("Y")) {
            currentTpoNumber = 1;
        }

        //Check the file corruption
        boolean isBroken = checkFilesIsExist(currentTpoNumber);

        // A true result from checkFilesIsExist means a required file is missing, so the practice
        // path runs only when it is false.
        if (!isBroken) {
            //Enter the page of the practice module.
            createProgressBar();
            // Positions follow getData's row order: 0 is the reading header and 1-3 are passages,
            // so position 2 opens reading part 2. Positions 4, 11 and 18 match no branch and start
            // no task.
            if (position > 0 && position < 4) {
                new InitAsyncTask("reading", position).execute();
            } else if (position >= 5 && position < 11) {
                // Listening parts start at position 5, so position 7 gives part 3 and position 10
                // gives part 6.
                int partNum = position - 4;
                new InitAsyncTask("listening", partNum).execute();
            } else if (position >= 12 && position < 18) {
                // Speaking parts run from position 12 (part 1) to 17 (part 6).
                int partNum = position - 11;
                new InitAsyncTask("speaking", partNum).execute();
            } else if (position >= 19 && position <= 20) {
                // Writing has two parts: position 19 gives part 1 and 20 gives part 2.
                int partNum = position - 18;
                new InitAsyncTask("writing", partNum).execute();
            }
        } else {
            int current;
            String name;
            // Turns the set number back into its grid index and a label: sets 800-804 sit at
            // indexes 53-57, the order getGridData builds, and any other set sits at its number
            // minus one, e.g. set 12 at index 11.
            if (currentTpoNumber == 800) {
                current = 53;
                name = "EX 1";
            } else if (currentTpoNumber == 801) {
                current = 54;
                name = "EX 2";
            } else if (currentTpoNumber == 802) {
                current = 55;
                name = "OG 1";
            } else if (currentTpoNumber == 803) {
                current = 56;
                name = "OG 2";
            } else if (currentTpoNumber == 804) {
                current = 57;
                name = "OG 3";
            } else {
                current = currentTpoNumber - 1;
                name = "第" + currentTpoNumber + "套题";
            }
            // Marks the cell as needing download so the grid redraws it that way; the toast names
            // the set either way.
            if (gridApater != null) {
                TPOGridItem tpoGridItem = tpoStatusList.get(current);
                if (tpoGridItem != null) {
                    tpoGridItem.setStatus(0);
                }
                gridApater.notifyDataSetChanged();
            }
            ToastUtils.showNOrmalToast(mContext, "存在文件损坏,请重新下载" + name);
        }
    }

    /**
     * Every practice screen this activity opens uses request code 10, so returning from any of
     * them rebuilds the list with fresh scores and progress; before InitDataTask has set the
     * adapter nothing is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Read the detailed activity callback
        if (requestCode == 10 && listadapter != null) {
            listadapter.refresh(getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the module list
     */
    public void refreshActivity() {
        // Re-runs getData on the calling thread, including all its database reads, and hands the
        // new rows to the adapter.
        if (listadapter != null) {
            listadapter.refresh(getData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Close the database connection
        DBTool.getInstance(this).closeDB();
        DBManager.getInstance().closeDB();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Asynchronous loading TPO list
     */
    class InitDataTask extends AsyncTask<String, Void, Integer> {

        /**
         * Resolves the current set exactly as onTONext does and publishes it in CurrentTPO before
         * getGridData and getData run, because getData reads every count for CurrentTPO's set.
         * Both builders fill activity fields (tpoStatusList and tpoALLMoudleList) that
         * onPostExecute then uses, so the returned null is never read.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int currentTpoNumber = PreferenceUtils.getPrefInt(mContext, "tponumber", 1);
            ITPOStatusDAO iTPOStatusDAO = new TPOStatusDAOImpl(mContext);
            TPOStatus tpoStatus = iTPOStatusDAO.getTPOStatus(currentTpoNumber);

            if (tpoStatus == null) {
                currentTpoNumber = 1;
            } else if (!tpoStatus.getStatus().equals("Y")) {
                currentTpoNumber = 1;
            }

            CurrentTPO.getInstance().currentTpoNum = currentTpoNumber;
            getGridData(iTPOStatusDAO);
            getData();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the adapters are built here from the lists filled in the
            // background.
            gridApater = new TPOGridViewAdapter(TPOActivity.this, tpoStatusList);
            gridApater.setLouisOnItemClickListener(new TPOGridViewAdapter.louisOnItemClickListener() {
                @Override
                public void OnItemClick(View view, final int position) {
                    // Status 1 means the set can be opened and 0 means it must be downloaded;
                    // getGridData and this listener only assign these two values.
                    if (tpoStatusList.get(position).getStatus() == 1) {
                        //Enter the TPO level item to calculate the TPO set

                        final int currentTpoNumber = tpoStatusList.get(position).getId();
                        // Choosing a different set resets CurrentTPO before the file check,
                        // whichever way the check goes; only a passing check stores the new number
                        // in CurrentTPO and the "tponumber" preference, rebuilds the list for it
                        // and slides the grid up.
                        if (currentTpoNumber != CurrentTPO.getInstance().currentTpoNum) {
                            CurrentTPO.getInstance().reset();
                            //Intercept file corruption
                            boolean isBroken = checkFilesIsExist(currentTpoNumber);

                            if (!isBroken) {
                                CurrentTPO.getInstance().currentTpoNum = currentTpoNumber;
                                PreferenceUtils.setPrefInt(mContext, "tponumber", currentTpoNumber);
                                if (listadapter != null) {
                                    listadapter.refresh(getData());
                                }
                                upTPOPopup();
                            } else {
                                // A broken set is marked for download, so the next tap on its cell
                                // starts a download instead of opening it.
                                tpoStatusList.get(position).setStatus(0);
                                if (gridApater != null) {
                                    Toast.makeText(mContext, "文件已被破坏,需要重新下载", Toast.LENGTH_SHORT).show();
                                    gridApater.notifyDataSetChanged();
                                }
                            }
                        } else {
                            //Intercept file corruption
                            boolean isBroken = checkFilesIsExist(currentTpoNumber);
                            // Tapping the current set again still re-checks its files; if they
                            // pass, the grid simply closes.
                            if (isBroken) {
                                tpoStatusList.get(position).setStatus(0);
                                if (gridApater != null) {
                                    Toast.makeText(mContext, "文件已被破坏,需要重新下载", Toast.LENGTH_SHORT).show();
                                    gridApater.notifyDataSetChanged();
                                }
                            } else {
                                upTPOPopup();
                            }
                        }
                    } else if (tpoStatusList.get(position).getStatus() == 0) {
                        //Need to download
                        PermissionUtils.checkAndRequestMorePermissions(mContext, Constants.PERMISSIONS_STORAGE, 1, new PermissionUtils.PermissionRequestSuccessCallBack() {
                            @Override
                            public void onHasPermission() {
                                // Runs only once storage permission is held; the position is the
                                // grid index, passed unchanged to the adapter.
                                if (gridApater != null) {
                                    gridApater.downloadSingle(position);
                                }
                            }
                        });
                    }
                }

                // Long presses are ignored.
                @Override
                public void OnItemLongClick(View view, int position) {

                }

            });
            tpoGridView.setAdapter(gridApater);

            //The layout to add the TPO app item.
            listadapter = new TPOListViewAdapter(TPOActivity.this, tpoALLMoudleList);
            // getData replaced tpoALLMoudleList in the background, so the list adapter receives
            // those rows.
            tpoListView.setAdapter(listadapter);
            disMissProgress();
        }
    }

    /**
     * Builds the TPO grid items with their download status.
     */
    private List<TPOGridItem> getGridData(ITPOStatusDAO iTPOStatusDAO) {
        // Builds 58 cells by walking i from 1 to 58 and appends them to tpoStatusList, the list
        // the grid adapter shares; a second call would append another 58. Status rows are loaded
        // once, and each cell finds its row by a linear scan on the stored set number.
        List<TPOStatus> tpoStatusDBList = iTPOStatusDAO.selectTPOStatus();
        int tpoMoudleCount = 59;
        for (int i = 1; i < tpoMoudleCount; i++) {
            //判断TPO状态从数据库取出数据，控制TPO文件下载
            int tpoId = i;
            String tpoNum = "" + i;
            // 处理40套之后的资源图片是重复的的情况
            int resultId = i;
            // Icon names repeat after 40: i 41 uses tpo_bg_1 and i 58 uses tpo_bg_18, while i 40
            // keeps tpo_bg_40.
            if (i > 40) {
                resultId = i % 40;
            }
            // Cells 54-58 hold the special sets stored under 800-804 with their own labels, so i
            // 54 becomes set 800 titled "TPO EX1" and i 53 stays "TPO 53".
            if (i == 54) {
                tpoId = 800;
                tpoNum = "EX1";
            } else if (i == 55) {
                tpoId = 801;
                tpoNum = "EX2";
            } else if (i == 56) {
                tpoId = 802;
                tpoNum = "OG1";
            } else if (i == 57) {
                tpoId = 803;
                tpoNum = "OG2";
            } else if (i == 58) {
                tpoId = 804;
                tpoNum = "OG3";
            }
            // Stays null when no status row has this set number.
            TPOStatus tpoStatus = null;
            for (TPOStatus status : tpoStatusDBList) {
                if (status.getTponumber() == tpoId) {
                    tpoStatus = status;
                    break;
                }
            }
            TPOGridItem tpoGridItem = new TPOGridItem();
            tpoGridItem.setId(tpoId);
            tpoGridItem.setTitle("TPO " + tpoNum);
            String iconPath = "tpo_bg_" + resultId;
            // getIdentifier resolves the drawable by name at run time and returns 0 when no
            // drawable of that name exists.
            tpoGridItem.setIconId(getResources().getIdentifier(iconPath, "drawable", getApplicationInfo().packageName));
            // The download file name uses the stored number, e.g. TPO800.zip for EX1 and TPO7.zip
            // for set 7.
            tpoGridItem.setFileName("TPO" + tpoId + ".zip");
            // Set 1 is always marked usable without consulting its status row (checkFilesIsExist
            // checks it against the asset list instead); any other set is usable only when its row
            // says "Y".
            if (tpoId == 1) {
                tpoGridItem.setStatus(1);
            } else if (tpoStatus == null) {
                tpoGridItem.setStatus(0);
            } else if ("Y".equals(tpoStatus.getStatus())) {
                tpoGridItem.setStatus(1);
            } else {
                tpoGridItem.setStatus(0);
            }
            tpoStatusList.add(tpoGridItem);
        }

        return tpoStatusList;
    }

    /**
     * Builds the reading and listening list items with their scores and accuracy
     */
    private List<TPOListItem> getData() {
        // Builds fresh rows on every call: a reading header, three passage rows, a listening
        // header and six part rows, 11 rows in all, so positions 0 and 4 are headers. Every count
        // is read for CurrentTPO's current set, so that number must be set first. Besides
        // returning the rows it updates readingScore and listeningScore and replaces
        // tpoALLMoudleList.
        List<TPOListItem> listData = new ArrayList<TPOListItem>();
        int correctNum = 0;

        // Always two decimals, e.g. 66.6666 is shown as 66.67.
        DecimalFormat df = new DecimalFormat("##0.00");

        IPartStatusDAO partStatuDAO = new PartStatusDAO(mContext);
        ITPODAO iTPODAO = new TPODAO(mContext);
        IUserInfoDAO iUserInfoDAO = new UserInfoDAO(mContext);
        String description = null;
        String status = null;
        int moduleQuestionCount = 0;
        int userAnswerCount = 0;

        //Reading passages
        int readingtoscore = 3;

        // Added first so it heads the section; its description is filled in after the loop, once
        // the totals are known.
        TPOListItem readHeadItem = new TPOListItem();
        readHeadItem.setTitle(true);
        listData.add(readHeadItem);
        for (int i = 1; i < 4; i++) {
            // Question count for this passage of the current set, added to the section total
            // below.
            int modulePassagequestionCount = iTPODAO.getCountBytpoNumAndModuleWithPart(CurrentTPO.getInstance().currentTpoNum, i, "reading");
            userAnswerCount = iUserInfoDAO.getCorrectNumWithTypeCount("tpo", CurrentTPO.getInstance().currentTpoNum, "reading", i);
            correctNum += userAnswerCount;
            moduleQuestionCount += modulePassagequestionCount;
            // Looks up the question whose number equals the passage's question count; when its
            // stored correct answer equals the user answer, one extra point goes into the reading
            // total on top of the per-passage count. That point does not appear in the row's
            // correct/total text.
            UserInfo userInfo = iUserInfoDAO.getUserInfo(CurrentTPO.getInstance().currentTpoNum, "reading", i, modulePassagequestionCount, "tpo");
            if (userInfo != null && userInfo.getCorrectAnswer().equals(userInfo.getUserAnswer())) {
                correctNum++;
            }
            TPOListItem item = new TPOListItem();

            description = "Passage " + i;
            item.setDescription(description);
            // Shown as correct over total, e.g. 9/14.
            item.setRightProportion(userAnswerCount + "/" + modulePassagequestionCount);
            // The accuracy string loses its last character before parsing, so "72%" becomes 72.0,
            // which is then turned into a difficulty level; a blank string leaves the accuracy
            // unset.
            String temp = iTPODAO.getAccuracy(CurrentTPO.getInstance().currentTpoNum, "reading", i);
            if (!StringUtils.isBlank(temp)) {
                item.setAccuracy(StringUtils.getDifficultyLevel(Float.parseFloat(temp.substring(0, temp.length() - 1))));
            }

            // Answered count becomes an integer percentage, e.g. 7 answered of 14 gives 50; with
            // nothing answered the icon id is set to -1 and progress keeps its default.
            int totalCount = iUserInfoDAO.getTotalCountByMould("tpo", CurrentTPO.getInstance().currentTpoNum, "reading", i);
            if (totalCount == 0) {
                item.setIconId(-1);
            } else {
                item.setProgress(totalCount * 100 / modulePassagequestionCount);
            }

            // A passage with no status row counts as "N"; a "Y" status later makes InitAsyncTask
            // open it in review mode.
            PartStatus partStatus = partStatuDAO.getPartStatus(CurrentTPO.getInstance().currentTpoNum, i, "reading");
            if (partStatus == null) {
                status = "N";
                item.setStatus(status);
            } else {
                status = partStatus.getStatus();
                item.setStatus(status);
            }

            //Bind data to Item
            listData.add(item);
        }

        // Reading adds 3 to the question total for both the score and the percentage, but not to
        // the correct count: e.g. 42 questions plus 3 gives 45, and 30 correct is shown as
        // 30*100/45, that is 66.67%.
        readingScore = ScoreUtils.getReadingScore(moduleQuestionCount + readingtoscore, correctNum);
        //设置题目总数，并且计算正确率
        readHeadItem.setDescription("Reading(" + readingScore + "分)  正确率 " + df.format((correctNum * 100.0f / (moduleQuestionCount + readingtoscore))) + "%");

        //Listening parts
        TPOListItem listenHeadItem = new TPOListItem();
        listenHeadItem.setTitle(true);
        listData.add(listenHeadItem);

        // The counters are reused for listening, so they are reset; the extra-question and
        // extra-point rules of reading do not apply here.
        correctNum = 0;
        moduleQuestionCount = 0;
        for (int i = 1; i < 7; i++) {
            int modulePassagequestionCount = iTPODAO.getCountBytpoNumAndModuleWithPart(CurrentTPO.getInstance().currentTpoNum, i, "listening");

            userAnswerCount = iUserInfoDAO.getCorrectNumWithTypeCount("tpo", CurrentTPO.getInstance().currentTpoNum, "listening", i);
            correctNum += userAnswerCount;

            TPOListItem item = new TPOListItem();
            moduleQuestionCount += modulePassagequestionCount;
            // Listening row titles come from StringUtils.getTitle by part number instead of a
            // fixed "Passage n" pattern.
            description = StringUtils.getTitle(i);
            item.setDescription(description);
            item.setRightProportion(userAnswerCount + "/" + modulePassagequestionCount);
            String temp = iTPODAO.getAccuracy(CurrentTPO.getInstance().currentTpoNum, "listening", i);
            if (!StringUtils.isBlank(temp)) {
                item.setAccuracy(StringUtils.getDifficultyLevel(Float.parseFloat(temp.substring(0, temp.length() - 1))));
            }

            int totalCount = iUserInfoDAO.getTotalCountByMould("tpo", CurrentTPO.getInstance().currentTpoNum, "listening", i);
            if (totalCount == 0) {
                item.setIconId(-1);
            } else {
                item.setProgress(totalCount * 100 / modulePassagequestionCount);
            }

            PartStatus partStatus = partStatuDAO.getPartStatus(CurrentTPO.getInstance().currentTpoNum, i, "listening");
            if (partStatus == null) {
                status = "N";
                item.setStatus(status);
            } else {
                status = partStatus.getStatus();
                item.setStatus(status);
            }

            //Bind data to Item
            listData.add(item);
        }


        // Listening divides by the plain question total, e.g. 25 correct of 34 gives 73.53%.
        listeningScore = ScoreUtils.getListeningScore(moduleQuestionCount, correctNum);

        //设置题目总数，并且计算正确率
        listenHeadItem.setDescription("Listening(" + listeningScore + "分)  正确率 " + df.format((correctNum * 100.0f / (moduleQuestionCount))) + "%");


        // Kept in the field so InitDataTask.onPostExecute can hand these same rows to the new
        // adapter.
        tpoALLMoudleList = listData;
        return listData;
    }

    public void doClick(View view) {
        // Behaves exactly like the back key; it takes a View so it can serve as a click handler.
        onBackPressed();
    }

    /**
     * Processing TPO submodule handover
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only the practice list is handled here; grid taps go through the adapter's own listener
        // set in InitDataTask.
        if (parent.getId() == R.id.tpolistView) {
            //Start a new activity
            if (PreferenceUtils.getPrefBoolean(TPOActivity.this, "loadData", false)) {
                // "loadData" is set once the question bank import has succeeded; until then a tap
                // offers the import first.
                onTONext(position);
            } else {
                //Ask before importing the question bank
                StyledDialog.buildIosAlert("", "为了练习做题，需要导入题库，应用会向您申请存储权限，确定现在申请吗?", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // The popup is shown before the permission request starts and is dismissed
                        // in either outcome of setMgoGetTk.
                        customPopup = new MyCustomPopup(TPOActivity.this);
                        customPopup.showPopupWindow();
                        setMgoGetTk(position);
                    }

                    @Override
                    public void onSecond() {
                    }
                }).setBtnText("确定", "取消").show();
            }
        }
    }

    /**
     * Requests storage permission, then imports the question bank
     */
    public void setMgoGetTk(final int position) {

        // On grant the import starts with the tapped position kept for later, and the progress bar
        // shown here is dismissed by the task's onPostExecute; on denial only a toast is shown and
        // "loadData" stays unset.
        PermissionUtil.requestPermissionForActivity(this, new PermissionUtil.IPermissionListener() {
            @Override
            public void permissionGranted() {
                if (customPopup != null) {
                    customPopup.dismiss();
                }
                createProgressBar();
                new InitAsyncTaskGetTk(position).execute();
            }

            @Override
            public void permissionDenied() {
                if (customPopup != null) {
                    customPopup.dismiss();
                }
                Toast.makeText(TPOActivity.this, "请设置存储权限", Toast.LENGTH_SHORT).show();
            }
        }, "请设置存储权限", PermissionUtil.scan_permissions);
    }

    /**
     * Imports the question bank in the background and, on success, offers to open the row that was
     * tapped before the import.
     */
    class InitAsyncTaskGetTk extends AsyncTask<String, Void, Integer> {

        int position;

        public InitAsyncTaskGetTk(int pos) {
            position = pos;
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 1 means success; only the catch block lowers it to 0.
            int result = 1;
            try {
                // Any exception from these manager calls, the asset read or the folder creation
                // lands in the catch below and counts as a failed import.
                DBManager.getInstance().getSqlDB(TPOActivity.this);
                DBManager2.getInstance().getSqlDB(TPOActivity.this);
                Gson gson = new Gson();

                // Each item's content is a relative path copied from the assets' resource folder
                // into the speaking base path; DoCopy skips any path for which
                // FileUtils.checkFileExistFromPiketuofu already returns true, so re-running the
                // import copies only the rest.
                InputStream inputStream = getAssets().open("assents_mp3.json");
                List<JsonItem> urls = gson.fromJson(read(inputStream), new TypeToken<List<JsonItem>>() {
                }.getType());

                // DoCopy handles its own IOException, so one failed copy neither stops the loop
                // nor fails the import.
                for (JsonItem item : urls) {
                    String url = item.getContent();
                    DoCopy(url, Define.getBaseTpoSpeakFilePath());
                }

                // Three further folders are created when missing; mkdirs also creates any missing
                // parent folders.
                File file = new File(Define.getTeachingDetailJson());
                if (!file.exists()) {
                    file.mkdirs();
                }
                File tMp3Path = new File(Define.getTeachingDetailMp3());
                if (!tMp3Path.exists()) {
                    tMp3Path.mkdirs();
                }

                File wordDetailDir = new File(Define.getWordRadioMp3());
                if (!wordDetailDir.exists()) {
                    wordDetailDir.mkdirs();
                }
            } catch (Exception e) {
                // The base folder is still created, but 0 is returned so onPostExecute leaves the
                // import to be offered again.
                ExceptionUtil.handleException(e, "AppStart##InitAsyncTask");
                result = 0;
            }
            // Runs on both the success and the failure path.
            File file = new File(Define.getPathBase());
            if (!file.exists()) {
                file.mkdirs();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Progress is dismissed on every outcome before the result is checked.
            disMissProgress();
            // Failure returns early with a toast, leaving "loadData" false so the next list tap
            // offers the import again.
            if (result != 1) {
                ToastUtils.showNOrmalToast(mContext, "题库导入失败,请重试");
                return;
            }
            // Saved before the dialog appears, so even choosing cancel counts the import as done
            // for later taps.
            PreferenceUtils.setPrefBoolean(TPOActivity.this, "loadData", true);
            StyledDialog.buildIosAlert("", "题库导入成功，点击确定进入做题", new MyDialogListener() {
                @Override
                public void onFirst() {
                    // Continues straight into the row tapped before the import.
                    onTONext(position);
                }

                @Override
                public void onSecond() {
                }
            }).setBtnText("确定", "取消").show();
        }
    }

    /**
     * Reads the whole stream, decodes it with the platform default charset and closes it; on
     * IOException it returns a fixed message instead of JSON.
     */
    private String read(InputStream in) {
        try (in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileUtils.copy(in, bos);
            return bos.toString();
        } catch (IOException e) {
            return "读写失败";
        }
    }

    /**
     * Creates targetPathName if needed, then copies assets/resource/<path> to
     * Define.getBaseTpoSpeakFilePath() followed by the same relative path, unless
     * FileUtils.checkFileExistFromPiketuofu already returns true for that path. Only the target
     * folder itself is created, so any subfolders in the relative path must already exist for
     * FileOutputStream to open the file.
     */
    public void DoCopy(String assetsSourcePath, String targetPathName) {
        try {
            // 1、创建目录
            File file = new File(targetPathName);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!FileUtils.checkFileExistFromPiketuofu(assetsSourcePath)) {
                // Both streams are closed automatically, also when the copy throws.
                try (InputStream in = TPOActivity.this.getAssets().open("resource/" + assetsSourcePath);
                     FileOutputStream fos = new FileOutputStream(
                             Define.getBaseTpoSpeakFilePath() + assetsSourcePath)) {
                    FileUtils.copy(in, fos);
                }
            }
        } catch (IOException e1) {
            // Errors are only printed; callers see no failure and cannot tell which files were
            // copied.
            e1.printStackTrace();
        }
    }

    /**
     * It is judged that the existence of the file is corrupted.
     *
     * @param tponum
     * @return Whether the file is broken
     */
    public boolean checkFilesIsExist(int tponum) {
        //Intercept file corruption
        ITPOStatusDAO iTPOStatusDAO = new TPOStatusDAOImpl(mContext);
        // Returns true when something is missing, meaning the set is broken, and false otherwise.
        // Set 1 is checked against every path in the bundled asset list, stopping at the first for
        // which FileUtils.checkFileExistFromPiketuofu is false. Other sets use the "#"-separated
        // file list in their status row, e.g. "a.mp3#b.mp3" gives two checks. A set with no row or
        // a blank list counts as intact, and an exception while reading the asset list is logged
        // and also reported as intact.
        TPOStatus tpoStatus = iTPOStatusDAO.getTPOStatus(tponum);
        if (tponum == 1) {
            try {
                String totalfileName = "assents_mp3.json";
                Gson gson = new Gson();

                InputStream inputStream = getAssets().open(totalfileName);
                List<JsonItem> urls = gson.fromJson(FileUtils.readInputStream(inputStream), new TypeToken<List<JsonItem>>() {
                }.getType());
                for (JsonItem item : urls) {
                    if (!FileUtils.checkFileExistFromPiketuofu(item.getContent())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "ClearcacheFragment##getFileListByTpoNum");
            }
        } else {
            //Other TPO databases
            if (tpoStatus == null || StringUtils.isBlank(tpoStatus.getFiles())) {
                return false;
            }
            String[] files = tpoStatus.getFiles().split("#");

            for (String file : files) {
                if (!FileUtils.checkFileExistFromPiketuofu(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Upload audio files
     *
     * @param recordDetails
     * @param quesN
     */
    public void publishRecord(final List<RecordDetail> recordDetails, final int quesN) {
        // Sends all pending recordings of one speaking part in one multipart post, each file under
        // the same key "file" and their durations joined by "#" in list order, e.g. 45 and 60
        // become "45#60". Files are read from the audio record folder by each record's address.
        // Every response and network error ends in gotoSpeak; if building the request throws, the
        // exception is only logged and the speaking screen is not opened.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            File[] recordfiles = new File[recordDetails.size()];
            String[] strFileKeyNames = new String[recordDetails.size()];
            int count = 0;
            for (RecordDetail detail : recordDetails) {
                if (count == 0) {
                    stringBuffer.append(detail.getRecordDuration());
                } else {
                    stringBuffer.append("#" + detail.getRecordDuration());
                }
                recordfiles[count] = new File(FileUtils.getAudioRecordFilePath() + File.separator + detail.getRecordAddress());
                strFileKeyNames[count] = "file";
                count++;
            }

            // Username and token come from the user held by Data; a blank token is handled
            // earlier, in InitAsyncTask, which logs in through offLineToLogin before this runs.
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("username", Data.getInstance().getUserBean().getUserName()),
                    new OkHttpClientManager.Param("tokenId", Data.getInstance().getUserBean().getTokenId()),
                    new OkHttpClientManager.Param("tpoNum", String.valueOf(CurrentTPO.getInstance().currentTpoNum)),
                    new OkHttpClientManager.Param("questionNum", String.valueOf(quesN)),
                    new OkHttpClientManager.Param("recordDuration", stringBuffer.toString())
            };

            OkHttpClientManager.postAsyn(Define.ADD_RECORDURL, new OkHttpClientManager.ResultCallback<HttpCallbResult>() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed request still opens the speaking screen; the records keep status 0,
                    // so InitAsyncTask picks them up again the next time this part is opened.
                    gotoSpeak(quesN);
                }

                @Override
                public void onProgress(long total, long current) {
                }

                @Override
                public void onResponse(HttpCallbResult response) {
                    IAudioRecordDAO iAudioRecordDAO = new AudioRecordDAO(mContext);
                    // Code "121" marks every sent record as uploaded (status 1) and then saves the
                    // speaking part as answered.
                    if ("121".equals(response.getResponseCode())) {
                        for (RecordDetail detail : recordDetails) {
                            detail.setStatus(1);
                            iAudioRecordDAO.updateRecordDetail(detail);
                        }
                        // The module is written to CurrentTPO first because the lookup below
                        // passes CurrentTPO's module.
                        CurrentTPO.getInstance().currentMoudle = "speaking";
                        boolean flag = false;
                        IUserInfoDAO iUserInfoDAO = new UserInfoDAO(AppContext.getContextObject());
                        // Speaking answers are stored as question 1 of the part: an existing row
                        // is updated and a missing one inserted, with answer "Y" either way.
                        UserInfo userInfo = iUserInfoDAO.getUserInfo(CurrentTPO.getInstance().currentTpoNum, CurrentTPO.getInstance().currentMoudle, quesN, 1, "tpo");
                        if (userInfo == null) {
                            flag = true;
                            userInfo = new UserInfo();
                            userInfo.setTpoNum(CurrentTPO.getInstance().currentTpoNum);
                            userInfo.setMoudle("speaking");
                            userInfo.setType("tpo");
                            userInfo.setPartNum(quesN);
                            userInfo.setQuestionNum(1);
                        }
                        userInfo.setUserAnswer("Y");
                        if (flag) {
                            iUserInfoDAO.insertUserInfo(userInfo);
                        } else {
                            iUserInfoDAO.updateUserInfo(userInfo);
                        }
                    } else if ("124".equals(response.getResponseCode())) {
                        // Code "124" marks only the records whose address appears anywhere in the
                        // response message; the rest stay at status 0 for a later retry, and the
                        // part is still saved as answered.
                        String arrStr = response.getMessage();
                        if (!StringUtils.isBlank(arrStr)) {
                            for (RecordDetail detail : recordDetails) {
                                if (arrStr.indexOf(detail.getRecordAddress()) >= 0) {
                                    detail.setStatus(1);
                                    iAudioRecordDAO.updateRecordDetail(detail);
                                }
                            }
                        }
                        CurrentTPO.getInstance().currentMoudle = "speaking";
                        boolean flag = false;
                        IUserInfoDAO iUserInfoDAO = new UserInfoDAO(AppContext.getContextObject());
                        UserInfo userInfo = iUserInfoDAO.getUserInfo(CurrentTPO.getInstance().currentTpoNum, CurrentTPO.getInstance().currentMoudle, quesN, 1, "tpo");
                        if (userInfo == null) {
                            flag = true;
                            userInfo = new UserInfo();
                            userInfo.setTpoNum(CurrentTPO.getInstance().currentTpoNum);
                            userInfo.setMoudle("speaking");
                            userInfo.setType("tpo");
                            userInfo.setPartNum(quesN);
                            userInfo.setQuestionNum(1);
                        }
                        userInfo.setUserAnswer("Y");
                        if (flag) {
                            iUserInfoDAO.insertUserInfo(userInfo);
                        } else {
                            iUserInfoDAO.updateUserInfo(userInfo);
                        }
                    }
                    // Any other response code changes nothing locally but still opens the speaking
                    // screen.
                    gotoSpeak(quesN);
                }
            }, 0, recordfiles, strFileKeyNames, params);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "TPOActivity##publishRecord");
        }
    }

    /**
     * Offline login assistant
     */
    public void offLineToLogin(final List<RecordDetail> recordDetails, final int quesN) {
        // Packs the records and part number into a map that OffLineLoginManager hands back to
        // loginSuccess or loginFail on this activity, which read the same "recordDetails" and
        // "quesN" keys.
        OffLineLoginManager manager = new OffLineLoginManager(this);
        manager.setOffLineLoginListener(this);
        Map map = new HashMap();
        map.put("recordDetails", recordDetails);
        map.put("quesN", quesN);
        manager.login(map);
    }

    /**
     * Writes the part and module into CurrentTPO before asking it for the current part; when there
     * is none a toast is shown and nothing opens. Otherwise the part's whole question list goes in
     * as a Serializable extra starting at position 0, with request code 10 so returning refreshes
     * the list.
     */
    private void gotoSpeak(final int quesN) {
        CurrentTPO.getInstance().currentPartNum = quesN;
        CurrentTPO.getInstance().currentMoudle = "speaking";
        if (CurrentTPO.getInstance().getCurrentPart() == null) {
            ToastUtils.showNOrmalToast(mContext, mContext.getResources().getString(R.string.not_quick_click));
            return;
        }
        Intent speakIntent = new Intent(TPOActivity.this, SpeakingTPOActivity.class);
        speakIntent.putExtra("position", 0);
        speakIntent.putExtra("questionList",
                (Serializable) CurrentTPO.getInstance().getCurrentPart()
                        .getQuestions());
        startActivityForResult(speakIntent, 10);
    }

    /**
     * Parses one part of the current set through ParserTPO in the background, then opens its
     * practice screen on the UI thread. The module name is turned into a code on each side (0
     * reading, 1 listening, 2 speaking, 3 writing); an unknown name stays -1, matches no case, and
     * nothing is parsed or opened.
     */
    class InitAsyncTask extends AsyncTask<String, Void, Integer> {

        private String moudle;
        /**
         * One-based part number within the module, as computed by onTONext.
         */
        private int partNum;

        public InitAsyncTask(String moudle, int partNum) {
            this.moudle = moudle;
            this.partNum = partNum;
        }

        @Override
        protected Integer doInBackground(String... params) {
            TPODAO tpoDAO = new TPODAO(mContext);
            UserInfoDAO userInfoDAO = new UserInfoDAO(mContext);
            TPOScriptDAO scriptDAO = new TPOScriptDAO(mContext);
            PartDAO partDAO = new PartDAO(mContext);

            int moduleType = -1;
            // 0 reading, 1 listening, 2 speaking, 3 writing
            switch (moudle) {
                case "writing":
                    moduleType = 3;
                    break;
                case "listening":
                    moduleType = 1;
                    break;
                case "reading":
                    moduleType = 0;
                    break;
                case "speaking":
                    moduleType = 2;
                    break;
            }
            switch (moduleType) {
                case 0:
                    // Reading is the only module whose parser also gets the PartDAO.
                    ParserTPO.parserReading(scriptDAO, tpoDAO, userInfoDAO, partDAO, partNum);

                    break;
                case 1:
                    ParserTPO.parserListening(scriptDAO, tpoDAO, userInfoDAO, partNum);

                    break;
                case 2:
                    // Speaking also looks for recordings not yet uploaded, but only when a network
                    // connection is available.
                    ParserTPO.parserSpeakinging(tpoDAO, userInfoDAO, partNum);
                    if (AppContext.isNetworkConnected(mContext)) {
                        try {
                            // Reset on every speaking open so onPostExecute acts only on this
                            // run's decision.
                            isAnsycSpeakingTask = false;
                            IAudioRecordDAO audioRecordDAO = new AudioRecordDAO(mContext);
                            // The count gates the list query; the list itself holds the status-0
                            // records for this set and part.
                            int count = audioRecordDAO.getCountWithStatus(CurrentTPO.getInstance().currentTpoNum, partNum);
                            if (count != 0) {
                                List<RecordDetail> recordDetails = audioRecordDAO.getRecordDetailListByStatus(0, CurrentTPO.getInstance().currentTpoNum, partNum);
                                if (recordDetails.size() > 0) {
                                    // Once an upload or login is started, its callbacks open the
                                    // speaking screen, so onPostExecute must not open it a second
                                    // time.
                                    isAnsycSpeakingTask = true;
                                    // A blank token means no online session, so the offline login
                                    // runs first and continues in loginSuccess or loginFail.
                                    if (StringUtils.isBlank(Data.getInstance().getUserBean().getTokenId())) {
                                        offLineToLogin(recordDetails, partNum);
                                    } else {
                                        publishRecord(recordDetails, partNum);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A failure before the flag is set leaves it false, so onPostExecute
                            // opens the speaking screen normally.
                            ExceptionUtil.handleException(e, "TPOActivity##SPEAKING");
                        }

                    }
                    break;
                case 3:
                    ParserTPO.parserWriting(tpoDAO, userInfoDAO, partNum);
                    break;
            }

            // The result is unused; onPostExecute works only from moudle and partNum.
            return null;

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Dismisses the progress bar shown by onTONext, for every module and before any early
            // return.
            disMissProgress();
            IPartStatusDAO ipsd = new PartStatusDAO(mContext);

            int moduleType = -1;
            switch (moudle) {
                case "writing":
                    moduleType = 3;
                    break;
                case "listening":
                    moduleType = 1;
                    break;
                case "reading":
                    moduleType = 0;
                    break;
                case "speaking":
                    moduleType = 2;
                    break;
            }

            switch (moduleType) {
                case 0:
                    PartStatus reStatus = ipsd.getPartStatus(CurrentTPO.getInstance().currentTpoNum, partNum, "reading");
                    // Drops the launch when another one happened less than 500 ms earlier, e.g. a
                    // second tap 300 ms after the first; currentTime is shared by the reading,
                    // listening and writing cases but not by speaking.
                    if (System.currentTimeMillis() - currentTime < 500) {
                        return;
                    }
                    currentTime = System.currentTimeMillis();
                    Intent intent = new Intent(TPOActivity.this, ReadingTPOActivity.class);
                    CurrentTPO.getInstance().currentPartNum = partNum;
                    CurrentTPO.getInstance().currentMoudle = "reading";
                    // A part whose status is "Y" opens in review mode; a missing row or any other
                    // status opens in test mode.
                    if (reStatus != null && "Y".equals(reStatus.getStatus())) {
                        intent.putExtra("mode", "review");
                    } else {
                        intent.putExtra("mode", "test");
                    }

                    // Queried only after the part number and module are assigned above; a null
                    // part shows a toast and opens nothing.
                    if (CurrentTPO.getInstance().getCurrentPart() == null) {
                        ToastUtils.showNOrmalToast(mContext, mContext.getResources().getString(R.string.not_quick_click));
                        return;
                    }
                    // from carries FROM_TPOACTIVITY (23), and status is 17 for every reading and
                    // listening launch.
                    intent.putExtra("from", FROM_TPOACTIVITY);
                    intent.putExtra("position", 0);
                    intent.putExtra("status", 17);
                    intent.putExtra("questionList",
                            (Serializable) CurrentTPO.getInstance().getCurrentPart()
                                    .getQuestions());
                    startActivityForResult(intent, 10);
                    break;
                case 1:
                    // Unlike reading, the part and module are written to CurrentTPO before the 500
                    // ms check, so a dropped double tap still updates them.
                    PartStatus liStatus = ipsd.getPartStatus(CurrentTPO.getInstance().currentTpoNum, partNum, "listening");
                    CurrentTPO.getInstance().currentPartNum = partNum;
                    CurrentTPO.getInstance().currentMoudle = "listening";
                    if (System.currentTimeMillis() - currentTime < 500) {
                        return;
                    }
                    currentTime = System.currentTimeMillis();

                    if (CurrentTPO.getInstance().getCurrentPart() == null) {
                        ToastUtils.showNOrmalToast(mContext, mContext.getResources().getString(R.string.not_quick_click));
                        return;
                    }

                    Intent listenintent = new Intent(TPOActivity.this, ListeningTPOActivity.class);
                    if (liStatus != null && "Y".equals(liStatus.getStatus())) {
                        listenintent.putExtra("mode", "review");
                    } else {
                        listenintent.putExtra("mode", "test");
                    }
                    listenintent.putExtra("from", FROM_TPOACTIVITY);
                    listenintent.putExtra("position", 0);
                    listenintent.putExtra("status", 17);
                    listenintent.putExtra("questionList",
                            (Serializable) CurrentTPO.getInstance().getCurrentPart()
                                    .getQuestions());
                    startActivityForResult(listenintent, 10);
                    break;
                case 2:
                    // Opens speaking here only when no upload or login was started; otherwise
                    // those callbacks call gotoSpeak.
                    if (!isAnsycSpeakingTask) {
                        gotoSpeak(partNum);
                    }
                    break;
                case 3:
                    // Writing gets no mode, from or status extras, only the start position and the
                    // question list.
                    if (System.currentTimeMillis() - currentTime < 500) {
                        return;
                    }
                    currentTime = System.currentTimeMillis();

                    Intent writeIntent = new Intent(TPOActivity.this, WritingTPOActivity.class);
                    CurrentTPO.getInstance().currentPartNum = partNum;
                    CurrentTPO.getInstance().currentMoudle = "writing";
                    if (CurrentTPO.getInstance().getCurrentPart() == null) {
                        ToastUtils.showNOrmalToast(mContext, mContext.getResources().getString(R.string.not_quick_click));
                        return;
                    }
                    writeIntent.putExtra("position", 0);
                    writeIntent.putExtra("questionList",
                            (Serializable) CurrentTPO.getInstance().getCurrentPart()
                                    .getQuestions());

                    startActivityForResult(writeIntent, 10);
                    break;
            }
        }
    }

    /**
     * Change TPO click event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The bottom button's meaning depends on both isTriangleUp and isDownloadAll.
        int id = v.getId();
        if (id == R.id.tpo_popup_btn) {
            // Toggles the grid: if it is open it closes, otherwise it opens.
            if (isTriangleUp) {
                upTPOPopup();
            } else {
                //Get the TPO info.
                downTPOPopup();
            }
        } else if (id == R.id.oneKeyDownload) {
            // With the grid open the bottom button starts or cancels downloading every set; with
            // it closed it opens the report.
            if (isTriangleUp) {
                // A running download-all is cancelled at once, without a permission or network
                // check.
                if (isDownloadAll) {
                    gridApater.cancelDownload();
                    isDownloadAll = false;
                } else {
                    //Check the network status
                    PermissionUtils.checkAndRequestMorePermissions(TPOActivity.this, Constants.PERMISSIONS_STORAGE, 1, new PermissionUtils.PermissionRequestSuccessCallBack() {
                        @Override
                        public void onHasPermission() {
                            // The network is checked only after storage permission is held;
                            // without a connection neither the download nor the flag changes.
                            if (!AppContext.isNetworkConnected(TPOActivity.this)) {
                                ToastUtils.showNOrmalToast(TPOActivity.this, getResources().getString(R.string.NetworkConnected_Error));
                                return;
                            }
                            gridApater.downloadAll();
                            isDownloadAll = true;
                        }
                    });
                }
            } else {
                //Jump to the report
                Intent intent = new Intent(this, ReportActivity.class);
                // Scores come from the last getData run, 0 if it has not run yet.
                intent.putExtra("readingScore", readingScore);
                intent.putExtra("listeningScore", listeningScore);
                startActivity(intent);
            }
        }
    }

    /**
     * True while a download-all is running; set when one starts and cleared by a cancel or by
     * changDownloadButton(true).
     */
    private boolean isDownloadAll = false;

    /**
     * true means downloading has stopped: the label returns to download-all if the grid is open,
     * else to report, and the flag clears. false shows the cancel label and marks a download-all
     * as running.
     */
    public void changDownloadButton(boolean isdown) {
        if (isdown) {
            if (isTriangleUp) {
                oneKeyDownload.setText(R.string.oneKeyDownload);
            } else {
                oneKeyDownload.setText(R.string.report);
            }
            isDownloadAll = false;
        } else {
            oneKeyDownload.setText(R.string.download_cancel);
            isDownloadAll = true;
        }
    }

    /**
     * Makes the grid visible first, then slides it from minus its measured height down to 0 over
     * 500 ms, e.g. from -600 for a 600-pixel grid; start and end are kept for upTPOPopup. The
     * label follows isDownloadAll so a running download-all can still be cancelled.
     */
    public void downTPOPopup() {
        isTriangleUp = true;
        tpoTriangleBtn.setImageResource(R.drawable.triangle_up);
        tpoGridView.setVisibility(View.VISIBLE);
        if (isDownloadAll) {
            oneKeyDownload.setText(R.string.download_cancel);
        } else {
            oneKeyDownload.setText(R.string.oneKeyDownload);
        }
        start = -tpoGridView.getMeasuredHeight();
        end = 0f;
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY", start, end);

        ObjectAnimator.ofPropertyValuesHolder(tpoGridView, pvh).setDuration(500).start();
        login_top_layout.bringToFront();
    }

    /**
     * Replays the last downTPOPopup slide in reverse using the stored start and end, and hides the
     * grid only when the animation ends, so it stays visible while sliding out. Before any open
     * both values are 0, so the grid does not move and is simply hidden after 500 ms. The label
     * always returns to report, even while a download-all runs.
     */
    public void upTPOPopup() {
        isTriangleUp = false;
        tpoTriangleBtn.setImageResource(R.drawable.triangle);
        oneKeyDownload.setText(R.string.report);
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY", end, start);
        ObjectAnimator slideUp = ObjectAnimator.ofPropertyValuesHolder(tpoGridView, pvh).setDuration(500);

        slideUp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tpoGridView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideUp.start();
        login_top_layout.bringToFront();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the first back-key event (no auto-repeat) the progress dialog is dismissed before
        // leaving; other keys and repeated events go straight to the default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            disMissProgress();
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loginSuccess(Map map) {
        // Continues the upload started in InitAsyncTask with the records and part from
        // offLineToLogin's map; the casts rely on that map holding a List<RecordDetail> under
        // "recordDetails" and an Integer under "quesN".
        List<RecordDetail> recordDetails = (List<RecordDetail>) map.get("recordDetails");
        publishRecord(recordDetails, (Integer) map.get("quesN"));
    }

    @Override
    public void loginFail(Map map) {
        // A failed login skips the upload, so the records stay pending and the speaking screen
        // opens anyway.
        gotoSpeak((Integer) map.get("quesN"));
    }
}
