/*
 * Shows a reading practice menu of eight question-type rows, each labelled with an answered/total
 * counter, and builds a practice set for the tapped type. A tap runs lianxi. If the question bank
 * has not been imported, a prompt leads to setMgoGetTk, which asks for storage permission and runs
 * InitAsyncTaskGetTk to copy assets and set the "loadData" flag. InitDataTask then picks up to
 * eight unanswered questions and opens ReadingTPOActivity, or calls clearRecord to offer deleting
 * the answer records when none are left. One progress dialog in progressBar is shared by both
 * tasks, and onResume refreshes every counter from the database.
 */
package com.velvirix.uapp.vk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.velvirix.uapp.Question;
import com.velvirix.uapp.R;
import com.velvirix.uapp.UserInfo;
import com.velvirix.uapp.ap.ReadingTPOActivity;
import com.velvirix.uapp.bn.JsonItem;
import com.velvirix.uapp.cv.ExceptionUtil;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.db.DBManager;
import com.velvirix.uapp.db.DBManager2;
import com.velvirix.uapp.db.IPartDAO;
import com.velvirix.uapp.db.ITPODAO;
import com.velvirix.uapp.db.ITPOScriptDAO;
import com.velvirix.uapp.db.IUserInfoDAO;
import com.velvirix.uapp.db.PartDAO;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOScriptDAO;
import com.velvirix.uapp.db.UserInfoDAO;
import com.velvirix.uapp.lib.CustomProgressBar;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.uo.TPPassage;
import com.velvirix.uapp.uo.TPQuestion;
import com.velvirix.uapp.vn.Paragraph;
import com.velvirix.uapp.vn.PermissionUtil;
import com.velvirix.uapp.vn.PreferenceUtils;
import com.velvirix.uapp.widge.MyLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReadingQuestionToPracticeFrame extends Fragment implements
		View.OnClickListener {
	/**
	 * Each clickable row starts practice for one qtype; the TextView of the same name in the next
	 * group shows that qtype's count.
	 */
	private MyLinearLayout ml_read_practice_word, ml_read_practice_detail,
			ml_read_practice_infer, ml_read_practice_target,
			ml_read_practice_refer, ml_read_practice_simple,
			ml_read_practice_insert, ml_read_practice_class;
	/**
	 * Counter labels in answered/total form, filled by onResume and refreshed for one qtype by
	 * clearRecord.
	 */
	private TextView tv_read_practice_word, tv_read_practice_detail,
			tv_read_practice_infer, tv_read_practice_target,
			tv_read_practice_refer, tv_read_practice_simple,
			tv_read_practice_insert, tv_read_practice_class;
	/**
	 * Confirmation dialog built by clearRecord and its inflated hint layout; both are replaced on
	 * each call.
	 */
	private Dialog allMsg;
	private View allMsgView;
	/**
	 * Single progress dialog shared by setMgoGetTk, InitDataTask and InitAsyncTaskGetTk; created
	 * lazily by createProgressBar and reset in onDestroy.
	 */
	private CustomProgressBar progressBar;
	/**
	 * Sent as the "from" extra when InitDataTask launches ReadingTPOActivity, marking the launch
	 * as coming from this practice menu.
	 */
	public static int FROM_PRACTICE = 0x18; // 24
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reading_questionpractice, null);
		// initView must run before initevent, which dereferences the fields that initView fills.
		initView(view);
		initevent();
		return view;
	}

	private void initView(View view) {
		ml_read_practice_word = view
				.findViewById(R.id.ml_read_practice_word);
		ml_read_practice_detail = view
				.findViewById(R.id.ml_read_practice_detail);
		ml_read_practice_infer = view
				.findViewById(R.id.ml_read_practice_infer);
		ml_read_practice_target = view
				.findViewById(R.id.ml_read_practice_target);
		ml_read_practice_refer = view
				.findViewById(R.id.ml_read_practice_refer);
		ml_read_practice_simple = view
				.findViewById(R.id.ml_read_practice_simple);
		ml_read_practice_insert = view
				.findViewById(R.id.ml_read_practice_insert);
		ml_read_practice_class = view
				.findViewById(R.id.ml_read_practice_class);

		tv_read_practice_word = view
				.findViewById(R.id.tv_read_practice_word);
		tv_read_practice_detail = view
				.findViewById(R.id.tv_read_practice_detail);
		tv_read_practice_infer = view
				.findViewById(R.id.tv_read_practice_infer);
		tv_read_practice_target = view
				.findViewById(R.id.tv_read_practice_target);
		tv_read_practice_refer = view
				.findViewById(R.id.tv_read_practice_refer);
		tv_read_practice_simple = view
				.findViewById(R.id.tv_read_practice_simple);
		tv_read_practice_insert = view
				.findViewById(R.id.tv_read_practice_insert);
		tv_read_practice_class = view
				.findViewById(R.id.tv_read_practice_class);
	}

	/**
	 * Routes every row to this fragment's onClick, which maps the clicked id to a qtype.
	 */
	private void initevent() {
		ml_read_practice_word.setOnClickListener(this);
		ml_read_practice_detail.setOnClickListener(this);
		ml_read_practice_infer.setOnClickListener(this);
		ml_read_practice_target.setOnClickListener(this);
		ml_read_practice_refer.setOnClickListener(this);
		ml_read_practice_simple.setOnClickListener(this);
		ml_read_practice_insert.setOnClickListener(this);
		ml_read_practice_class.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Maps row ids to qtype numbers: detail 1, word 2, infer 3, target 5, refer 6, simple 7,
		// insert 8, class 9; qtype 4 has no row of its own and is merged into infer by
		// InitDataTask.
		switch (v.getId()) {
		case R.id.ml_read_practice_word:
			this.lianxi(2);
			break;
		case R.id.ml_read_practice_detail:
			this.lianxi(1);
			break;
		case R.id.ml_read_practice_infer:
			this.lianxi(3);
			break;
		case R.id.ml_read_practice_target:
			this.lianxi(5);
			break;
		case R.id.ml_read_practice_refer:
			this.lianxi(6);
			break;
		case R.id.ml_read_practice_simple:
			this.lianxi(7);
			break;
		case R.id.ml_read_practice_insert:
			this.lianxi(8);
			break;
		case R.id.ml_read_practice_class:
			this.lianxi(9);
			break;

		default:
			break;
		}
	}

	// 启动答题界面
	public void lianxi(int position) {
		// Once the question bank is imported ("loadData"), InitDataTask starts directly; until
		// then the user is asked first, and PracticeDialogListener runs setMgoGetTk.
		if (PreferenceUtils.getPrefBoolean(getActivity(), "loadData", false)) {
			new InitDataTask(position).execute();
		} else {
			// Cancel leaves the flag unset, so the next tap shows this prompt again.
			StyledDialog.buildIosAlert("", "为了练习做题，需要导入题库，应用会向您申请存储权限，确定现在申请吗?",
					new PracticeDialogListener(this, position)).setBtnText("确定", "取消").show();
		}
	}

    //复制assets下的目录文件 到Define.getBaseTpoSpeakFilePath
    //申请存储权限，
    public void setMgoGetTk(int position){

        // Both callbacks capture position, so the qtype tapped before the prompt is the one
        // practised after the import.
        PermissionUtil.requestPermissionForActivity(getActivity(), new PermissionUtil.IPermissionListener() {
            @Override
            public void permissionGranted() {


                // The progress dialog is shown on the UI thread before the background import
                // starts; InitAsyncTaskGetTk.onPostExecute dismisses it.
                createProgressBar();
                new ReadingQuestionToPracticeFrame.InitAsyncTaskGetTk(position).execute();
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(getActivity(), "请设置存储权限", Toast.LENGTH_SHORT).show();
            }

        }, "请设置存储权限", PermissionUtil.scan_permissions);

    }

    /**
     * Reads the whole stream, decodes it with the platform default charset and closes
     * the stream. On IOException the fixed failure text is returned instead.
     */
    private String read(InputStream is) {
        String line = "读写失败";
        try (is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileUtils.copy(is, bos);
            line = bos.toString();
        } catch (IOException e) {
        }
        return line;
    }

    /**
     * Creates the directory out, then copies the asset at "resource/" plus asset to
     * Define.getBaseTpoSpeakFilePath() plus asset unless
     * FileUtils.checkFileExistFromPiketuofu(asset) returns true. The target path is built from
     * Define, not from out. An IOException is only printed, so the caller cannot tell that a copy
     * failed and InitAsyncTaskGetTk still reports success.
     */
    public void DoCopy(String asset, String out) {
        try {
            File outFile = new File(out);
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            if(!FileUtils.checkFileExistFromPiketuofu(asset)){
                // Both streams are closed by try-with-resources, even when the copy throws.
                try (InputStream in = getActivity().getAssets().open("resource/" + asset);
                     FileOutputStream output = new FileOutputStream(Define.getBaseTpoSpeakFilePath() + asset)) {
                    FileUtils.copy(in, output);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	/**
	 * Builds the practice set for one qtype off the UI thread and returns 1 when nothing is left
	 * to practise or 2 when questionList is ready; onPostExecute acts on that code.
	 */
	class InitDataTask extends AsyncTask<String, Void, Integer> {
		List<UserInfo> userInfoList = null;
		List<TPQuestion> tpquestionList = null;
		/**
		 * The DAOs are created when the task is constructed, on the calling thread, from the
		 * fragment's current activity.
		 */
		ITPODAO tpoDAO = new TPODAO(getActivity());
		IUserInfoDAO userInfoDAO = new UserInfoDAO(getActivity());
		ITPOScriptDAO tpoScriptDAO = new TPOScriptDAO(getActivity());
		IPartDAO partDAO = new PartDAO(getActivity());
		/**
		 * Filled by doInBackground and handed to ReadingTPOActivity in onPostExecute.
		 */
		List<Question> questionList = new ArrayList<Question>();
		private int pos;

		public InitDataTask(int pos) {
			super();
			this.pos = pos;
            // Construction happens on the UI thread, in lianxi and in the import success dialog,
            // so the progress dialog is shown there; onPostExecute dismisses it.
            createProgressBar();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The infer row covers qtypes 3 and 4, so the records and questions of both are merged
			// into one pool.
			if (pos == 3) {
				userInfoList = userInfoDAO.getUserInfoListByQtype("catalog",
						3);
				List<UserInfo> tempUserInfo = userInfoDAO.getUserInfoListByQtype(
						"catalog", 4);
				for (UserInfo userInfo : tempUserInfo)
					userInfoList.add(userInfo);
				tpquestionList = tpoDAO
						.getTPQuestionListByQtype(3);
				List<TPQuestion> tempTPQuestionList = tpoDAO
						.getTPQuestionListByQtype(4);
				for (TPQuestion tpQuestion : tempTPQuestionList)
					tpquestionList.add(tpQuestion);
			} else {
				userInfoList = userInfoDAO.getUserInfoListByQtype("catalog",
						pos);
				tpquestionList = tpoDAO.getTPQuestionListByQtype(pos);
			}
			// Removes each question that already has an answer record, matched on tpoNum, partNum
			// and questionNum, leaving only unanswered ones.
			for (UserInfo userInfo : userInfoList) {
				TPQuestion tpQuestion = getTPQuestionByUserInfo(tpquestionList, userInfo);
				if (tpQuestion != null)
					tpquestionList.remove(tpQuestion);
			}
			// Three cases on the number left: 1 to 8 uses all of them in list order, 0 returns 1
			// so clearing the records is offered, and 9 or more draws 8 at random.
			int len = tpquestionList.size();
			if (len < 9 && len > 0) {
				for (int i = 0; i < tpquestionList.size(); i++) {
					// The full question is reloaded by qid, and its passage by pid, to build a
					// ReadingQuestionDetail from the question's detail JSON.
					TPQuestion tpQuestion = tpoDAO
							.getTpQuestionByQid(tpquestionList.get(i).getQid());
					TPPassage tpPassage = tpoDAO.getTPPassageByPid(tpQuestion
							.getPid());
					ReadingQuestionDetail rqd = new ReadingJsonUtil()
							.parserJson(tpQuestion.getDetail());
					rqd.setQuestionType(tpQuestion.getType());
					rqd.setqType(tpQuestion.getqType() + "");
					rqd.setqNum(tpQuestion.getQuestionNum());
					// seqNum is the 1-based position in the practice set; for example, the third
					// remaining question gets 3.
					rqd.setSeqNum(i + 1);
					rqd.setTpoNum(tpQuestion.getTpoNum());
					rqd.setPartNum(tpQuestion.getPartNum());
					ReadingTopic readingTopic = tpPassage.getReadingTopic();
					ReadingTopic tempRT = partDAO.getReadingTopicByPartNum(
							tpQuestion.getTpoNum(), "reading",
							tpQuestion.getPartNum());
					// When no part row is found, the translation becomes an empty string rather
					// than null.
					String translation = tempRT == null ? "" : tempRT.getTranslation();
					readingTopic.setTranslation(translation);

					List<Paragraph> tempParagraphs = tpoScriptDAO
							.getReadingPartScript(tpQuestion.getTpoNum(),
									tpQuestion.getPartNum());
					// Passage paragraph j takes the Chinese text of the script paragraph whose id
					// is j + 1, so index 0 pairs with id 1; paragraphs without a match keep their
					// current Chinese content.
					for (int j = 0; j < readingTopic.getParagraphs().size(); j++) {
						Paragraph temp = getParagraphByNum(tempParagraphs,
								j + 1);
						if (temp != null)
							readingTopic.getParagraphs().get(j)
									.setContent_cn(temp.getContent_cn());
					}
					rqd.setTopic(readingTopic);
					questionList.add(rqd);
				}
				return 2;
			} else if (len == 0) {
				return 1;
			} else {
				// A HashSet ignores repeated draws, so the loop keeps drawing until it holds 8
				// distinct indices; len is at least 9 here, so 8 distinct indices exist.
				Set<Integer> intSet = new HashSet<Integer>();
				// 选择8题不重复;
				while (intSet.size() < 8) {
					// Truncating Math.random() * len gives an index from 0 to len - 1; for
					// example, 0.73 * 20 = 14.6 gives 14.
					int index = (int) (Math.random() * len);
					intSet.add(index);
				}
				if (intSet.size() == 8) {
					int i = 0;
					// seqNum follows the set's iteration order, not the order of the draws,
					// numbering the picks 1 to 8.
					for (int index : intSet) {
						TPQuestion tpQuestion = tpoDAO
								.getTpQuestionByQid(tpquestionList.get(index)
										.getQid());
						TPPassage tpPassage = tpoDAO.getTPPassageByPid(tpQuestion
								.getPid());

						ReadingQuestionDetail rqd = new ReadingJsonUtil()
								.parserJson(tpQuestion.getDetail());
						rqd.setQuestionType(tpQuestion.getType());
						rqd.setqType(tpQuestion.getqType() + "");
						rqd.setqNum(tpQuestion.getQuestionNum());
						rqd.setSeqNum(++i);
						rqd.setTpoNum(tpQuestion.getTpoNum());
						rqd.setPartNum(tpQuestion.getPartNum());
						ReadingTopic readingTopic = tpPassage.getReadingTopic();
						ReadingTopic tempRT = partDAO.getReadingTopicByPartNum(
								tpQuestion.getTpoNum(), "reading",
								tpQuestion.getPartNum());
						String translation = tempRT == null ? "" : tempRT.getTranslation();
						readingTopic.setTranslation(translation);

						List<Paragraph> tempParagraphs = tpoScriptDAO
								.getReadingPartScript(
										tpQuestion.getTpoNum(), tpQuestion.getPartNum());
						for (int j = 0; j < readingTopic.getParagraphs().size(); j++) {

							Paragraph temp = getParagraphByNum(tempParagraphs,
									j + 1);
							if (temp != null)
								readingTopic.getParagraphs().get(j)
										.setContent_cn(temp.getContent_cn());
						}
						rqd.setTopic(readingTopic);
						questionList.add(rqd);
					}
				}
				return 2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Result 1 means every question of this qtype already has an answer record.
			if (result == 1) {
				clearRecord(tpoDAO, userInfoDAO, pos);
			} else if (result == 2) {
				// The list is stored in CurrentTPO under "reading" and also passed as an intent
				// extra; the Serializable cast holds because questionList is an ArrayList.
				CurrentTPO.getInstance().currentMoudle = "reading";
				CurrentTPO.getInstance().tempQuestionMap.put("reading",
						questionList);
				Intent intent = new Intent(getContext(),
						ReadingTPOActivity.class);
				// ReadingTPOActivity opens in test mode at the first question, with status 17 and
				// from set to FROM_PRACTICE.
				intent.putExtra("mode", "test");
				intent.putExtra("position", 0);
				intent.putExtra("status", 17);
				intent.putExtra("from", FROM_PRACTICE);
				intent.putExtra("questionList", (Serializable) questionList);
				startActivity(intent);
			}
			// The progress dialog is dismissed whatever the result.
			disMissProgress();
		}
	}
	/**
	 * 在题目列表中查找与答题记录的 tpoNum、partNum、questionNum 都相同的题目，找不到时返回 null
	 */
    private TPQuestion getTPQuestionByUserInfo(List<TPQuestion> tpquestionList, UserInfo query) {
        TPQuestion tpQuestion = null;
        int i = 0, size = tpquestionList.size();
        while (i < size) {
            tpQuestion = tpquestionList.get(i);
            if (tpQuestion.getTpoNum() == query.getTpoNum()
                    && tpQuestion.getPartNum() == query.getPartNum()
                    && tpQuestion.getQuestionNum() == query.getQuestionNum())
                break;
            else {
                // tpQuestion is reset on each mismatch, so a loop that ends without a break
                // returns null.
                tpQuestion = null;
                i++;
            }
        }

        return tpQuestion;
    }
    /**
     * Linear search for the paragraph whose id equals seqNum; returns null when none matches or
     * the list is empty.
     */
    private static Paragraph getParagraphByNum(List<Paragraph> currentParagraphs, int seqNum) {
        Paragraph paragraph = null;
        int len = currentParagraphs.size();
        for (int i = 0; i < len; i++) {
            paragraph = currentParagraphs.get(i);
            if (paragraph.getId() == seqNum)
                break;
            else
                paragraph = null;
        }
        return paragraph;
    }

    /**
     * Shows the progress dialog with CustomProgressBar's default hint.
     */
    public void createProgressBar(){
        createProgressBar(null);
    }
    /**
     * Creates the dialog only once per fragment instance, so progressHint takes effect only on the
     * first call; later calls reuse the dialog and show it again if it is hidden. Nothing happens
     * while the activity is finishing.
     */
    public void createProgressBar(String progressHint){
        if (!getActivity().isFinishing()) {
            if(progressBar == null){
                if(progressHint == null){
                    progressBar = new CustomProgressBar(getActivity(), R.style.dialog_theme);
                }else{
                    progressBar = new CustomProgressBar(getActivity(),progressHint, R.style.dialog_theme);
                }
                progressBar.setCancelable(true);
            }
            // Consuming the back key keeps the dialog up while a task runs, even though it is
            // cancelable; other keys pass through.
            progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
            // Skipping show() when the dialog is already visible lets the import and the practice
            // task call this back to back.
            if(!progressBar.isShowing()){
                progressBar.show();
            }
        }
    }
    /**
     * Does nothing when no dialog exists or it is hidden; any exception from dismiss is passed to
     * ExceptionUtil instead of being thrown.
     */
    public void disMissProgress(){
        try{
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }catch (Exception ex){
            ExceptionUtil.handleException(ex, "ReadingQuestionToPracticeFrame##disMissProgress");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference makes the next createProgressBar build a new dialog for the
        // current activity.
        progressBar = null;
    }

    /**
     * Imports the question bank in the background and returns 1 on success or 0 when any step
     * throws; position is kept for the practice that follows.
     */
    class InitAsyncTaskGetTk extends AsyncTask<String, Void, Integer> {
        int position;
        public InitAsyncTaskGetTk(int position){
            this.position = position;
        }
        @Override
        protected Integer doInBackground(String... params) {
            int result = 1;
            try {
                // getSqlDB is called on both database managers first; an exception there skips the
                // asset copy and yields 0.
                DBManager.getInstance().getSqlDB(getActivity());
                DBManager2.getInstance().getSqlDB(getActivity());

                Gson gson = new Gson();
                // The JSON lists the files to copy; each item's content is a file name under the
                // "resource" asset folder used by DoCopy.
                InputStream is = getActivity().getAssets().open("assents_mp3.json");
                String jsonData = read(is);
                Type listType = new TypeToken<List<JsonItem>>() {
                }.getType();
                List<JsonItem> list = gson.fromJson(jsonData, listType);
                // A null list from Gson, as for empty input, throws here and is caught, giving 0.
                for (JsonItem item : list) {
                    String fileName = item.getContent();
                    DoCopy(fileName, Define.getBaseTpoSpeakFilePath());
                }
                // Creates the three directories whose paths come from Define, if they are missing.
                File temp = new File(Define.getTeachingDetailJson());
                if (!temp.exists()) {
                    temp.mkdirs();
                }
                temp = new File(Define.getTeachingDetailMp3());
                if (!temp.exists()) {
                    temp.mkdirs();
                }
                temp = new File(Define.getWordRadioMp3());
                if (!temp.exists()) {
                    temp.mkdirs();
                }

            } catch (Exception e) {
                ExceptionUtil.handleException(e, "AppStart##InitAsyncTask");
                result = 0;
            }
            // This runs even after an exception above, so the base directory is always attempted;
            // the result is 0 when the import failed.
            File file = new File(Define.getPathBase());
            if (!file.exists()) {
                file.mkdirs();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            disMissProgress();
            // On failure the flag stays unset, so the next tap asks for the import again.
            if (result != 1) {
                Toast.makeText(getActivity(), "题库导入失败,请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // Setting loadData makes later taps in lianxi skip the prompt and start InitDataTask
            // directly.
            PreferenceUtils.setPrefBoolean(getActivity(), "loadData", true);
            StyledDialog.buildIosAlert("", "题库导入成功，点击确定进入做题",
                new MyDialogListener() {
                @Override
                public void onFirst() {
                    // Confirm starts practice for the qtype that triggered the import; cancel
                    // still leaves the flag set, so the next tap goes straight to practice.
                    new InitDataTask(position).execute();
                }

                @Override
                public void onSecond() {
                }

            }).setBtnText("确定","取消").show();

        }
    }

    /**
     * This is offered when every question of qtype pos has an answer record. Clearing deletes the
     * "catalog" records of qtype pos (3 also clears 4) and refreshes that button's counter, for example to
     * "0/40".
     */
    private void clearRecord(final ITPODAO tpoDAO, final IUserInfoDAO userInfoDAO,
                             final int pos) {
        // The dialog and its view are built anew on each call and kept in allMsg and allMsgView
        // for the click handlers.
        allMsgView = LayoutInflater.from(getActivity()).inflate(
                R.layout.hint_dialog, null);
        allMsg = new AlertDialog.Builder(getActivity()).create();
        allMsg.setCanceledOnTouchOutside(false);
        TextView tv_hint_title = allMsgView
                .findViewById(R.id.tv_hint_title);
        Button btn_empty = allMsgView
                .findViewById(R.id.btn_hint_empty);
        tv_hint_title.setText("该题型的习题已全部完成,是否清空你的答题记录!");
        allMsgView.findViewById(R.id.btn_hint_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allMsg.dismiss();
                    }
                });
        btn_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records are deleted before the counters are read, so the label shows the new
                // count.
                userInfoDAO.deleteUserInfoListByQtype("catalog", pos);
                // The infer button covers qtypes 3 and 4, so both are cleared.
                if (pos == 3) {
                    userInfoDAO.deleteUserInfoListByQtype("catalog", 4);
                }
                switch (pos) {
                    case 1:
                        tv_read_practice_detail.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        1)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(1));
                        break;
                    case 2:
                        tv_read_practice_word.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        2)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(2));
                        break;
                    case 3:
                        // After both deletions this reads 0 over the combined total of qtypes 3
                        // and 4; for example, 40 and 10 questions give "0/50".
                        tv_read_practice_infer.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        3)
                                + "/"
                                + (tpoDAO
                                .getTPQuestionListByQtypeCount(3) + tpoDAO
                                .getTPQuestionListByQtypeCount(4)));
                        break;
                    case 5:
                        tv_read_practice_target.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        5)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(5));
                        break;
                    case 6:
                        tv_read_practice_refer.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        6)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(6));
                        break;
                    case 7:
                        tv_read_practice_simple.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        7)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(7));
                        break;
                    case 8:
                        tv_read_practice_insert.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        8)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(8));
                        break;
                    case 9:
                        tv_read_practice_class.setText(userInfoDAO
                                .getUserInfoListByQtypeCount("catalog",
                                        9)
                                + "/"
                                + tpoDAO.getTPQuestionListByQtypeCount(9));
                        break;

                    default:
                        break;
                }
                allMsg.dismiss();
            }
        });
        // setContentView comes after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        allMsg.show();
        allMsg.getWindow().setContentView(allMsgView);

    }

    @Override
    public void onResume() {
        super.onResume();
        ITPODAO tpoDAO = new TPODAO(getActivity());
        IUserInfoDAO userInfoDAO = new UserInfoDAO(getActivity());
        // Each label reads answered/total for its qtype; for example, 12 records out of 40
        // questions show "12/40".
        tv_read_practice_word.setText(userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 2)
                + "/" + tpoDAO.getTPQuestionListByQtypeCount(2));
        tv_read_practice_detail.setText(userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 1) + "/"
                + tpoDAO.getTPQuestionListByQtypeCount(1));
        // Infer sums qtypes 3 and 4 on both sides; for example, 12 + 3 records and 40 + 10
        // questions give "15/50".
        tv_read_practice_infer.setText((userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 3) + userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 4))
                + "/"
                + (tpoDAO.getTPQuestionListByQtypeCount(3) + tpoDAO
                .getTPQuestionListByQtypeCount(4)));
        tv_read_practice_target.setText(userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 5)
                + "/" + tpoDAO.getTPQuestionListByQtypeCount(5));
        tv_read_practice_refer.setText(userInfoDAO
                .getUserInfoListByQtypeCount("catalog", 6)
                + "/" + tpoDAO.getTPQuestionListByQtypeCount(6));
        tv_read_practice_simple
                .setText(userInfoDAO.getUserInfoListByQtypeCount("catalog",
                        7)
                        + "/"
                        + tpoDAO.getTPQuestionListByQtypeCount(7));
        tv_read_practice_insert
                .setText(userInfoDAO.getUserInfoListByQtypeCount("catalog",
                        8)
                        + "/"
                        + tpoDAO.getTPQuestionListByQtypeCount(8));
        tv_read_practice_class
                .setText(userInfoDAO.getUserInfoListByQtypeCount("catalog",
                        9)
                        + "/"
                        + tpoDAO.getTPQuestionListByQtypeCount(9));
    }

}
