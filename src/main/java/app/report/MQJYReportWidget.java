/*
 * Report screen where the user picks a reason, writes an explanation, enters a phone number,
 * attaches images up to a limit and sets the blacklist switch, then submits. State other than the
 * views lives in a ReportPresenter, which calls back through ReportView. onCreateContent binds the
 * views, onAfterCreate requires a UserForm parameter and builds the image grid, and addViewAction
 * wires the submit button and the reason group.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MQJYReportWidget extends BaseWidget implements View.OnClickListener, ReportView {

	protected TextView explainLabel;
	protected EditText explainEdit;
	protected TextView imageNumberText;
	protected RadioGroup reasonGroup;
	protected SwitchButton blackListSwitch;
	protected RecyclerView imageList;
	protected TextView phoneText;

	protected ReportImageAdapter imageAdapter;
	protected ReportPresenter presenter;

	public MQJYReportWidget(Context context) {
		super(context);
	}

	public MQJYReportWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MQJYReportWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.report_widget_mqjy);
		this.reasonGroup = (RadioGroup)findViewById(R.id.rg_report_reason);
		this.explainEdit = (EditText)findViewById(R.id.et_explain);
		this.imageNumberText = (TextView)findViewById(R.id.tv_report_image_number);
		this.blackListSwitch = (SwitchButton)findViewById(R.id.sb_meanwhile_pull_black);
		// The switch starts on without firing its listener; family reports turn it off and hide
		// its row.
		blackListSwitch.setCheckedNoEvent(true);
		explainLabel = (TextView)findViewById(R.id.tv_report_explain);
		this.phoneText = (TextView)findViewById(R.id.et_phone);
	}
	
	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		// Without a UserForm the screen closes at once. The presenter field is used directly here,
		// so getPresenter must already have created it.
		UserForm userForm = (UserForm)getParam();
		if(null == userForm){
			finish();
			return;
		}
		presenter.setUserForm(userForm);

		setReportImageNumber(0);
		imageList = (RecyclerView)findViewById(R.id.recyclerview);
		imageList.setLayoutManager(new GridLayoutManager(getContext(), 4,
				GridLayoutManager.VERTICAL, false));
		imageList.setAdapter(imageAdapter = new ReportImageAdapter(getContext(), presenter));

		if(TextUtils.equals(userForm.getFrom(), "report_family")){
			setVisibility(R.id.rl_black, View.GONE);
			blackListSwitch.setCheckedNoEvent(false);
		}
	}
	
	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.tv_report, this);
		reasonGroup.setOnCheckedChangeListener(reasonListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report:
			submitReport();
			break;
		default:
			break;
		}
	}

	public void submitReport(){
		String explain = explainEdit.getText().toString().trim();
		String phone = phoneText.getText().toString().trim();
		// The phone field's text is what the presenter sends as its description; the explanation
		// goes separately, and the switch becomes 1 or 0.
		presenter.setDescription(phone);
		presenter.submitReport(explain, blackListSwitch.isChecked()?1:0);
	}

	@Override
	public void onItemClick(int position) {
		// The grid shows one extra trailing cell while under the limit, so a position equal to the
		// media count is that add cell and opens the picker; any other position opens a preview.
		if(position == presenter.getMediaList().size()){
			selectImages();
		}else{
			PictureSelectUtil.preview(position, presenter.getMediaList());
		}
	}
	
	@Override
	public void onItemRemoved(int position) {
		// Once the last image is removed, the submit button loses its selected state.
		if(presenter.getMediaList().isEmpty()){
			findViewById(R.id.tv_report).setSelected(false);
		}
	}
	
	@Override
	public void onMediaChanged(boolean isEmpty) {
		if(null != imageAdapter){
			imageAdapter.notifyDataSetChanged();
		}
		setReportImageNumber(presenter.getMediaList().size());
	}
	
	

	@Override
	public void onReportSuccess() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the result is set 200 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity.setResult();
			}
		}, 200);
	}
	
	private void selectImages(){
		// Asks only for the free slots; for example, a limit of 4 with one image chosen requests
		// 3.
		PictureSelectUtil.selectImage(presenter.getMaxImages() - presenter.getMediaList().size(),
                true, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		switch (requestCode) {
		//选择照片
		case 15:
			// Picked media are appended to the presenter's list, and the limit is set back to 4.
			List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
			for(LocalMedia media : list){
	    		presenter.getMediaList().add(media);
	    	}
			presenter.setMaxImages(4);
			break;
			default:
				break;
		}
		// Runs for any OK result, not only request 15, and refreshes the grid and the counter.
		onMediaChanged(presenter.getMediaList().isEmpty());
	}
	
	public void setReportImageNumber(int number){
		// Shows the count over the limit, e.g. "2/4".
		imageNumberText.setText(number+"/"+presenter.getMaxImages());
	}

	private RadioGroup.OnCheckedChangeListener reasonListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			// An unmatched id leaves the previous reason code in place; the presenter starts with
			// "4".
			if(checkedId == R.id.rb_dissemination_pornography_violence){//传播色情暴力
				presenter.setReasonType("4");
			}else if(checkedId == R.id.rb_advertisement){//广告
				presenter.setReasonType("1");
			}else if(checkedId == R.id.rb_cheat){
				presenter.setReasonType("2");
			}else if(checkedId == R.id.rb_other_report_type){//其他
				presenter.setReasonType("3");
			}else if(checkedId == R.id.rb_nonage){//未成年人
				presenter.setReasonType("5");
			}
		}
	};

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null) {
			presenter = new ReportPresenter(this);
		}
		return presenter;
	}
}
