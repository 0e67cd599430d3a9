/*
 * Shows the listening parts of one topic type, either for practice or from the wrong-question
 * book, and opens a chosen part in ListeningTPOActivity. getData builds the list from the DAOs and
 * sets each part's label and download status, and InitDataTask runs it and binds the adapter. A
 * tap first checks the "loadData" preference: if it is unset, storage permission is requested and
 * InitAsyncTaskGetTk copies the asset files named in assents_mp3.json before the part is opened.
 * OpenPartTask gathers the part's questions, user answers and audio paths, places them in the
 * CurrentTPO singleton and starts the player; its return with request code 0 rebuilds the list.
 */
package com.velvirix.uapp.ap;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.velvirix.uapp.Question;
import com.velvirix.uapp.R;
import com.velvirix.uapp.StringUtils;
import com.velvirix.uapp.UserInfo;
import com.velvirix.uapp.WrongQuestion;
import com.velvirix.uapp.activity.BaseActivity;
import com.velvirix.uapp.activity.ListeningTPOActivity;
import com.velvirix.uapp.bn.JsonItem;
import com.velvirix.uapp.bn.ListeningQuestionDetail;
import com.velvirix.uapp.bn.ListeningQuestionToPracticeAdapter;
import com.velvirix.uapp.bn.ListeningQuestionToPracticeFrame;
import com.velvirix.uapp.cv.ExceptionUtil;
import com.velvirix.uapp.cv.FileUtils;
import com.velvirix.uapp.db.DBManager;
import com.velvirix.uapp.db.DBManager2;
import com.velvirix.uapp.db.IPartDAO;
import com.velvirix.uapp.db.ITPODAO;
import com.velvirix.uapp.db.IUserInfoDAO;
import com.velvirix.uapp.db.IUserRecordDAO;
import com.velvirix.uapp.db.PartDAO;
import com.velvirix.uapp.db.TPODAO;
import com.velvirix.uapp.db.TPOScriptDAO;
import com.velvirix.uapp.db.UserInfoDAO;
import com.velvirix.uapp.db.UserRecordDAO;
import com.velvirix.uapp.hdown.AppContext;
import com.velvirix.uapp.pu.ListeningTopic;
import com.velvirix.uapp.pu.ListeningWrongTopicBookframe;
import com.velvirix.uapp.ua.CurrentTPO;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.ui.Constants;
import com.velvirix.uapp.ui.MyCustomPopup;
import com.velvirix.uapp.uo.TPPassage;
import com.velvirix.uapp.uo.TPQuestion;
import com.velvirix.uapp.uo.ToastUtils;
import com.velvirix.uapp.uy.ListeningJsonUtil;
import com.velvirix.uapp.uy.ListeningPart;
import com.velvirix.uapp.vn.Part;
import com.velvirix.uapp.vn.PermissionUtil;
import com.velvirix.uapp.vn.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListeningTypePracticeDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private TextView tv_downloadAll;
	private ListView mListView;
	private int topicTypeIndex;
	/**
	 * Selects which of the three list sources getData and OpenPartTask use, and is passed on to
	 * ListeningTPOActivity as "from"; the -1 default matches none of the three branches.
	 */
	private int type;
	/**
	 * Replaced as a whole by InitDataTask.onPostExecute, onActivityResult and the import dialog;
	 * lianxi indexes it by list row, so it has to match what the adapter shows.
	 */
	private List<ListeningPart> partList = new ArrayList<ListeningPart>();
	/**
	 * Stays null until the first InitDataTask finishes, which is why onActivityResult and
	 * OpenPartTask check it before use.
	 */
	private ListeningQuestionToPracticeAdapter adapter = null;
	/**
	 * Created when the user confirms the import dialog and dismissed in both permission callbacks.
	 */
	public MyCustomPopup customPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppContext.setTranslucentStatus(ListeningTypePracticeDetailsActivity.this, R.color.blue);
		setContentView(R.layout.activity_tpolistening_details);
		// Dismissed by InitDataTask.onPostExecute once the list is bound.
		createProgressBar();
		Intent intent = getIntent();
		// A zero-based topic-type index (TOPICTYPE[topicTypeIndex] for the title, topicTypeIndex + 1
		// for DB queries); the -1 default is not a valid index, so callers must pass "tpoNum".
		topicTypeIndex = intent.getIntExtra("tpoNum", -1);// topictype-1
		type = intent.getIntExtra("Type", -1);

		initView();
		initEvent();
		// Started after initView so that mListView exists when onPostExecute sets the adapter.
		new InitDataTask().execute();

	}



	private void initView() {
		tv_title = findViewById(R.id.tv_TPOListeningDetails_title);
		// topicTypeIndex 0 shows TOPICTYPE[0], while the queries below use topic type 1.
		tv_title.setText(Constants.TOPICTYPE[topicTypeIndex]);// topictype start with 1
		tv_downloadAll = findViewById(R.id.tv_TPOListeningDetails_downloadAll);
		tv_downloadAll.setVisibility(View.INVISIBLE);
		mListView = findViewById(R.id.lv_TPOListeningDetails);

	}

	/**
	 * Builds the list for the current mode and fills each part's label text and download status.
	 * InitDataTask runs it on a background thread; onActivityResult and the import dialog run it
	 * on the main thread.
	 */
	private List<ListeningPart> getData() {
		IPartDAO partDAO = new PartDAO(ListeningTypePracticeDetailsActivity.this);
		ITPODAO tpoDAO = new TPODAO(ListeningTypePracticeDetailsActivity.this);
		IUserInfoDAO userInfoDAO = new UserInfoDAO(ListeningTypePracticeDetailsActivity.this);
		IUserRecordDAO userRecordDAO = new UserRecordDAO(ListeningTypePracticeDetailsActivity.this);
		// Shadows the field; the result is only returned, and callers assign it to the field.
		List<ListeningPart> partList = null;

		if (type == ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE) {

			// num topictype
			partList = partDAO.getListeningPartByTopicType(topicTypeIndex + 1);

		} else if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_Y) {

			partList = new ArrayList<>();
			// Y mode passes 1 as the second flag where N mode passes 0; the per-part counts below
			// use the same pairing, and OpenPartTask keeps questions whose status is 1 or 0
			// respectively.
			List<WrongQuestion> wrongQuestions = userRecordDAO.getWrongQuestionListByqType(0,1,0, topicTypeIndex + 1,"listening");

			// A part is added only when the TPO or part number differs from the previous row, so
			// repeats collapse only when they are adjacent: rows (3,1),(3,1),(3,2),(3,1) give
			// three parts, (3,1),(3,2),(3,1). Because both start at 0, the first row is always
			// added unless its TPO and part are both 0.
			int tpoNum = 0;
			int partNum = 0;

			for (WrongQuestion que : wrongQuestions) {

				if (tpoNum != que.getTponumber() || partNum != que.getPartNum()) {
					partList.add(partDAO.getListeningPartByPartNum(que.getTponumber(), que.getMoudle(), que.getPartNum()));
					tpoNum = que.getTponumber();
					partNum = que.getPartNum();
				}
			}
		}
		else if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_N) {
			partList = new ArrayList<>();
			List<WrongQuestion> wrongQuestions = userRecordDAO.getWrongQuestionListByqType(0,0,0, topicTypeIndex + 1,"listening");

			int tpoNum = 0;
			int partNum = 0;

			for (WrongQuestion que : wrongQuestions) {

				if (tpoNum != que.getTponumber() || partNum != que.getPartNum()) {
					partList.add(partDAO.getListeningPartByPartNum(que.getTponumber(), que.getMoudle(), que.getPartNum()));
					tpoNum = que.getTponumber();
					partNum = que.getPartNum();
				}
			}
		}

		// The label and status are set for every part in every mode.
		for (ListeningPart part : partList) {
			if (type == ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE) {
				int userdo = userInfoDAO.getCorrectNumWithTypeCount("catalog", part.getTponumber(), part.getMoudle(), part.getPartNum());
				int count = tpoDAO.getCountBytpoNumAndModuleWithPart(part.getTponumber(), part.getPartNum(), part.getMoudle());

				// Gives answered over total, e.g. "2/5" for two answered questions out of five.
				part.setText(userdo + "/" + count);// 已做/总题数
			} else if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_Y) {
				int wrongNum = userRecordDAO.getCountByqTypeAndPartNum(0,1,0,part.getTopicType(), part.getTponumber(), part.getMoudle(), part.getPartNum());
				// Gives the wrong count followed by "题", e.g. "3题"; lianxi later reads the first
				// character of this text.
				part.setText(wrongNum+"题");
			} else if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_N) {
				int wrongNum = userRecordDAO.getCountByqTypeAndPartNum(0,0,0,part.getTopicType(), part.getTponumber(), part.getMoudle(), part.getPartNum());
				part.setText(wrongNum+"题");
			}

			// Status 1 means the part's mp3 exists under the base path; lianxi opens only status-1
			// parts, and OpenPartTask resets the status to 0 when audio is missing.
			if (FileUtils.checkFileExist(Define.getBaseTpoSpeakFilePath(), part.getMp3())) {
				part.setStatus(1);
			} else {
				part.setStatus(0);
			}
		}
		return partList;
	}

	private void initEvent() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		tv_downloadAll.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// "loadData" is set only after InitAsyncTaskGetTk has succeeded, so the first tap
				// asks for storage permission and imports the question bank instead of opening the
				// part.
				if(PreferenceUtils.getPrefBoolean(ListeningTypePracticeDetailsActivity.this, "loadData", false)){
					lianxi(position);
				}else{
					// Confirming shows the popup and then requests permission; cancelling does
					// nothing, so the next tap asks again.
					StyledDialog.buildIosAlert("", "为了练习做题，需要导入题库，应用会向您申请存储权限，确定现在申请吗?", new MyDialogListener() {
						public void onFirst() {
							customPopup = new MyCustomPopup(ListeningTypePracticeDetailsActivity.this);
							customPopup.showPopupWindow();
							setMgoGetTk(position);
						}

						public void onSecond() {

						}
					}).setBtnText("确定", "取消").show();
				}

			}

		});

	}

	/**
	 * Opens the part at the given list row only when its status is 1; taps on status-0 rows do
	 * nothing. Practice mode always opens the part. The wrong-question modes parse only the first
	 * character of the label, so "0题" shows a no-questions toast, while "3题" and "12题" (read as 1)
	 * both open it. Any exception, such as a row out of range, goes to ExceptionUtil.
	 */
	public void lianxi(int position) {
		try {
			ListeningPart part = partList.get(position);
			if (part.getStatus() == 1) {
				if (type == ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE) {
					// The progress bar is dismissed in OpenPartTask.onPostExecute on both
					// outcomes.
					createProgressBar();
					new OpenPartTask(part).execute();
				} else if (Integer.parseInt(part.getText().subSequence(0, 1).toString()) == 0) {
					ToastUtils.showNOrmalToast(mContext, "没有题目");
				} else {
					createProgressBar();
					new OpenPartTask(part).execute();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handleException(e, "ListeningTypePracticeDetailsActivity##initEvent");
		}
	}

	/**
	 * Requests the permissions in PermissionUtil.scan_permissions. When they are granted, it
	 * starts the import and keeps the tapped row so that the part can be opened afterwards. When
	 * they are denied, it only closes the popup and shows a toast.
	 */
	public void setMgoGetTk(int position){
		PermissionUtil.requestPermissionForActivity(ListeningTypePracticeDetailsActivity.this, new PermissionUtil.IPermissionListener() {
			
			@Override
			public void permissionGranted() {
				if(customPopup!=null){
					customPopup.dismiss();
				}
				createProgressBar();
				new InitAsyncTaskGetTk(position).execute();
			}

			@Override
			public void permissionDenied() {
				if(customPopup!=null){
					customPopup.dismiss();
				}
				Toast.makeText(ListeningTypePracticeDetailsActivity.this, "请设置存储权限", Toast.LENGTH_SHORT).show();
			}
		}, "请设置存储权限",
		PermissionUtil.scan_permissions);
	}
	
	/**
	 * Reads the whole stream, decodes with the platform default charset and closes the stream.
	 * On IOException it returns a fixed message rather than JSON.
	 */
	private String read(InputStream in) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Java 9 resource syntax on an existing variable, so the caller's stream is closed here
		// even when the copy fails.
		try (in) {
			FileUtils.copy(in, stream);
			return stream.toString();
		} catch (java.io.IOException e) {
			return "读写失败";
		}
	}

	/**
	 * Creates newPath if needed, then copies the asset "resource/" + name to the base audio path +
	 * name, unless checkFileExistFromPiketuofu already reports it. The only caller passes that
	 * same base path as newPath. An IOException is only printed, so one failed file does not stop
	 * the caller's loop over the others.
	 */
	public void DoCopy(String name, String newPath) {
		try {
			File filedir = new File(newPath);
			if (!filedir.exists()) {
				filedir.mkdirs();
			}

			String path = Define.getBaseTpoSpeakFilePath() + name;
			if (!FileUtils.checkFileExistFromPiketuofu(name)) {
				try (InputStream in = getAssets().open("resource/" + name);
					 FileOutputStream fs = new FileOutputStream(path)) {
					FileUtils.copy(in, fs);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			this.onBackPressed();
			break;

		default:
			break;
		}

	}

	/**
	 * Linear search returning the first question whose qNum equals the given number, or null if
	 * none matches; despite its name, requestCode holds a question number here.
	 */
	public Question getQuestionByNumber(List<Question> answerList, int requestCode) {
		for (Question q : answerList) {
			if (requestCode == q.getqNum()) {
				return q;
			}

		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the one OpenPartTask uses, and the list is rebuilt whatever the result
		// code, so counts and statuses reflect the practice just done.
		if (requestCode == 0) {
			partList = getData();
			if (adapter != null) {
				adapter.refresh(partList);
			}
		}
	}

	class InitDataTask extends AsyncTask<String, Void, List<ListeningPart>> {
		@Override
		protected List<ListeningPart> doInBackground(String... params) {
			return getData();
		}

		@Override
		protected void onPostExecute(List<ListeningPart> result) {
			super.onPostExecute(result);
			// Each run builds a new adapter rather than refreshing, so a run after the import
			// rebinds the list view.
			partList = result;
			adapter = new ListeningQuestionToPracticeAdapter(ListeningTypePracticeDetailsActivity.this, partList);
			mListView.setAdapter(adapter);
			disMissProgress();
		}
	}

	class OpenPartTask extends AsyncTask<String, Void, Integer> {
		private ListeningPart listeningPart;

		public OpenPartTask(ListeningPart listeningPart) {
			this.listeningPart = listeningPart;
		}

		@Override
		protected Integer doInBackground(String... params) {

			ITPODAO tpoDAO = new TPODAO(mContext);
			IUserRecordDAO userRecordDao = new UserRecordDAO(mContext);
			IUserInfoDAO userInfoDAO = new UserInfoDAO(mContext);

			List<String> mp3lists = new ArrayList<String>();

			// part and mPassage are created at the first question that is kept, and seqNum numbers
			// only kept questions: in N mode, if only questions 2 and 4 of five have status 0,
			// they get seqNum 1 and 2.
			Part part = null;
			TPPassage mPassage = null;
			int seqNum = 1;

			List<TPQuestion> questions = tpoDAO.getTPQuestionListByPartNum(listeningPart.getTponumber(), listeningPart.getMoudle(), listeningPart.getPartNum());
			for (TPQuestion question : questions) {
				// Fetched for every question in every mode, though only the two wrong-question
				// branches read it.
				WrongQuestion wrongQuestion = userRecordDao.getWrongQuestion(0,question.getTpoNum(), question.getMoudle(), question.getPartNum(), question.getQuestionNum());

				if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_N) {

					if (wrongQuestion != null && wrongQuestion.getStatus()==0) {

						if (mPassage == null) {
							part = new Part();
							// The passage comes from the first kept question's pid, and every
							// later question gets this same topic.
							mPassage = tpoDAO.getTPPassageByPid(question.getPid());
							part.setPartNum(question.getPartNum());
						}

						ListeningQuestionDetail temp = new ListeningJsonUtil().parserJson(question.getDetail());
						temp.setQuestionType(question.getType());
						temp.setqType(question.getqType() + "");
						temp.setqNum(question.getQuestionNum());
						temp.setSeqNum(seqNum++);
						temp.setTopic(mPassage.getListeningTopic());
						temp.setPartNum(question.getPartNum());
						temp.setTpoNum(question.getTpoNum());
						part.getQuestions().add(temp);
					}

				}
				else if (type == ListeningWrongTopicBookframe.FROM_LISTENINGWRONGQUESTION_Y) {

					if (wrongQuestion != null && wrongQuestion.getStatus()==1) {

						if (mPassage == null) {
							part = new Part();
							mPassage = tpoDAO.getTPPassageByPid(question.getPid());
							part.setPartNum(question.getPartNum());
						}

						ListeningQuestionDetail temp = new ListeningJsonUtil().parserJson(question.getDetail());
						temp.setQuestionType(question.getType());
						temp.setqType(question.getqType() + "");
						temp.setqNum(question.getQuestionNum());
						temp.setSeqNum(seqNum++);
						temp.setTopic(mPassage.getListeningTopic());
						temp.setPartNum(question.getPartNum());
						temp.setTpoNum(question.getTpoNum());
						part.getQuestions().add(temp);
					}

				}
				else if (type == ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE) {

					if (mPassage == null) {
						part = new Part();
						mPassage = tpoDAO.getTPPassageByPid(question.getPid());
						part.setPartNum(question.getPartNum());
					}

					ListeningQuestionDetail temp = new ListeningJsonUtil().parserJson(question.getDetail());
					temp.setQuestionType(question.getType());
					temp.setqType(question.getqType() + "");
					temp.setqNum(question.getQuestionNum());
					temp.setSeqNum(seqNum++);
					temp.setTopic(mPassage.getListeningTopic());
					temp.setPartNum(question.getPartNum());
					temp.setTpoNum(question.getTpoNum());
					part.getQuestions().add(temp);

				}

			}
			// --------------------答案--------------------
			// 设置答案
			if (type == ListeningQuestionToPracticeFrame.FROM_LISTENINGQUESTION_PRACTICE) {
				// User answers are matched to the kept questions by question number; answers whose
				// number was not kept are ignored.
				List<UserInfo> userInfos = userInfoDAO.getUserInfoListByPart("catalog",listeningPart.getTponumber(), "listening", listeningPart.getPartNum());
				// 取得每个用户答案，如果有则初始化答案并设置正确答案
				for (UserInfo userInfo : userInfos) {
					Question answeredQuestion = getQuestionByNumber(part.getQuestions(), userInfo.getQuestionNum());

					if (answeredQuestion != null) {
						answeredQuestion.setUserAnswer(userInfo.getUserAnswer());// 用户答案
						answeredQuestion.setUserInfo(userInfo);
						if (answeredQuestion.getQuestionType().equals("table")) {
							// A table answer containing "#" is cleared on both the UserInfo and
							// the question, so the check below then skips it.
							if (userInfo.getUserAnswer().indexOf("#") >= 0) {// 初始化表格答案
								userInfo.setUserAnswer("");
								answeredQuestion.setUserAnswer("");
							}

							if (!StringUtils.isBlank(answeredQuestion.getUserAnswer())) { // 用户选择了答案
								((ListeningQuestionDetail) answeredQuestion).setTableUserAnswer(StringUtils.getCorrectAnswerByDb((ListeningQuestionDetail) answeredQuestion, answeredQuestion.getUserAnswer(), answeredQuestion.getCorrectAnswer()));
							}
						}

					}
				}
			}
			// --------------------答案--------------------

			// 设置MP3
			mp3lists.add(((ListeningTopic) part.getQuestions().get(0).getTopic()).getPartMp3());
			// The list already holds the part audio of the first question's topic; each "relisten"
			// question adds its intro audio when it is not blank, then its question audio. One
			// relisten question with an intro gives three paths.
			for (Question question : part.getQuestions()) {
				if (question.getQuestionType().equals("relisten")) {

					ListeningQuestionDetail detail = (ListeningQuestionDetail) question;

					if (!StringUtils.isBlank(detail.getIntroMp3())) {
						mp3lists.add(detail.getIntroMp3());
					}
					mp3lists.add(detail.getQuestionMp3());

				}
			}

			int countNotExist = 0;

			// Each path that checkFileExistFromPiketuofu does not find counts as missing, and any
			// nonzero count stops the part from opening.
			for (String path : mp3lists) {
				if (!FileUtils.checkFileExistFromPiketuofu(path)) {
					countNotExist++;
				}
			}
			// CurrentTPO is updated only when every file is present, so a failed open leaves the
			// previous session's data in place.
			if (countNotExist == 0) {
				// 设置当前题目信息
				CurrentTPO.getInstance().currentMoudle = "listening";
				CurrentTPO.getInstance().currentPartNum = listeningPart.getPartNum();
				if (part != null) {
					ListeningTopic listeningTopic = (ListeningTopic) part.getQuestions().get(0).getTopic();
					// The script is loaded from TPOScriptDAO only when the topic does not carry
					// one yet.
					if (listeningTopic.getPartScript() == null) {
						listeningTopic.setPartScript(new TPOScriptDAO(mContext).getListeningPartScript(listeningPart.getTponumber(), listeningPart.getPartNum()));
					}
				}
				// onPostExecute reads this entry back to pass the questions to the player.
				CurrentTPO.getInstance().tempQuestionMap.put("listening", part.getQuestions());
			}
			return countNotExist;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Zero means no file was missing. The player is started with request code 0, so its
			// return triggers the rebuild in onActivityResult.
			if (result == 0) {
				Intent intent = new Intent(ListeningTypePracticeDetailsActivity.this, ListeningTPOActivity.class);
				intent.putExtra("mode", "test");
				intent.putExtra("position", 0);
				intent.putExtra("status", 17);
				intent.putExtra("questionList", (Serializable) CurrentTPO.getInstance().tempQuestionMap.get("listening"));
				intent.putExtra("from", type);
				startActivityForResult(intent, 0);
			} else {
				// The part is marked not downloaded and its row redrawn, so lianxi ignores further
				// taps on it until the list is rebuilt.
				listeningPart.setStatus(0);
				if (adapter != null) {
					Toast.makeText(mContext, "文件已被破坏,需要重新下载", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
				}
			}
			disMissProgress();

		}
	}

	class InitAsyncTaskGetTk extends AsyncTask<String, Void, Integer> {

		int position;
		public InitAsyncTaskGetTk(int position) {
			this.position = position;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// 准备文件 JSON 文件 目录
			int result = 1;
			try {
				// Both database helpers are asked for their database before any file is copied,
				// and any failure there also yields 0.
				DBManager.getInstance().getSqlDB(ListeningTypePracticeDetailsActivity.this);
				DBManager2.getInstance().getSqlDB(ListeningTypePracticeDetailsActivity.this);
				AssetManager am = getAssets();
				Gson gson = new Gson();
				// Each JsonItem's content names a file under the asset folder "resource/", which
				// DoCopy writes into the base audio path.
				InputStream in = am.open("assents_mp3.json");
				List<JsonItem> itemList = gson.fromJson(read(in), new TypeToken<List<JsonItem>>() {
				}.getType());
				for (JsonItem bean : itemList) {
					String cont = bean.getContent();
					DoCopy(cont, Define.getBaseTpoSpeakFilePath());
				}

				File file = new File(Define.getTeachingDetailJson());
				if (!file.exists()) {
					file.mkdirs();
				}
				File mp3Dir = new File(Define.getTeachingDetailMp3());
				if (!mp3Dir.exists()) {
					mp3Dir.mkdirs();
				}
				File wordDir = new File(Define.getWordRadioMp3());
				if (!wordDir.exists()) {
					wordDir.mkdirs();
				}
			} catch (Exception e) {
				// A failed import returns 0, so onPostExecute leaves it to be offered again.
				ExceptionUtil.handleException(e, "AppStart##InitAsyncTask");
				result = 0;
			}

			// Created outside the try, so the base folder is made even after a failed import.
			File basefile = new File(Define.getPathBase());

			// base文件夹不存在，先创建文件夹
			if (!basefile.exists()) {
				basefile.mkdirs();
			}

			return result;

		}

		@Override
		protected void onPostExecute(Integer result) {
			// The progress bar is hidden and the list reloaded whether or not the import
			// succeeded.
			disMissProgress();
			try {

				new InitDataTask().execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure "loadData" stays false and the part is not opened.
			if (result != 1) {
				ToastUtils.showNOrmalToast(mContext, "题库导入失败,请重试");
				return;
			}
			// Set only on success, so later taps open parts directly through lianxi.
			PreferenceUtils.setPrefBoolean(ListeningTypePracticeDetailsActivity.this, "loadData", true);
			StyledDialog.buildIosAlert("", "题库导入成功，点击确定进入做题", new MyDialogListener() {
				public void onFirst() {
					// The InitDataTask started above may still be running, so the list is rebuilt
					// here before position indexes it.
					partList = getData();
					lianxi(position);
				}

				public void onSecond() {

				}
			}).setBtnText("确定", "取消").show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first event of a held key closes the screen; the event still goes to the
			// superclass.
			if (event.getRepeatCount() == 0) {
				disMissProgress();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
