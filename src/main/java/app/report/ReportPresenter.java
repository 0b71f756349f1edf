/*
 * Holds the report being built: the reason code, description, picked media and image limit, plus
 * the UserForm that names the target. submitReport uploads each image on a new thread, and then
 * sendReport posts the report through UserApi and passes the outcome to the ReportView.
 * setUserForm must have been called first, because sendReport reads the UserForm.
 */
package app.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter2 {
	
	private ReportView view;
	private int maxImages = 4;
	private List<LocalMedia> mediaList;
	private UserApi controller;
	private UserForm userForm;
	private String description ="";
	private String reasonType = "4";

	public ReportPresenter(ReportView view){
		this.view = view;
		this.mediaList = new ArrayList<LocalMedia>();
		this.controller = ServiceHub.getUserApi();
	}

	/**
	 * 提交
	 */
	public void submitReport(final String explain, final int blackList){
		// reasonType starts as "4", so this only blocks a submit after the reason has been set
		// empty.
		if(TextUtils.isEmpty(reasonType)){
			view.showToast(R.string.please_select_report_reason);
			return;	
		}
		view.showProgress(R.string.loading, false, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String images = "";
				// Uploads run one by one on this worker thread. A failed upload is skipped, and
				// successful URLs are joined with a trailing comma, e.g. "a,b,".
				for(int i=0;i<getMediaList().size();i++){
					LocalMedia media = getMedia(i);
					String url = ServiceHub.getAppApi().uploadFile(media.eB0(),"complain");
					if(TextUtils.isEmpty(url)){
						MLog.i("kestrel", "阿里云上传失败");
						continue;
					}
					MLog.i("kestrel", "宽度:"+media.hd12() + " 高度:"+media.cZ13());
					images+=url+",";
				}
				// The submit stops only when images were picked and none uploaded; the UI is then
				// updated on the main looper.
				if(!getMediaList().isEmpty() && TextUtils.isEmpty(images)){
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							view.hideProgress();
							view.showToast(R.string.upload_fail);
						}
					});
					return;
				}
				// This runs on the worker thread, so the request starts from there.
				sendReport(explain,blackList,images);
			}
		}).start();
	}

	public void sendReport(String explain,int blackList,String images){

		String userid = "";
		String family_id = "";

		// Exactly one target id is filled: the family id for family reports, otherwise the user
		// id. The other stays empty.
		if(TextUtils.equals(userForm.getFrom(), "report_family")){
			family_id = userForm.getFamily_id();
		}else{
			userid = String.valueOf(userForm.getUserid());
		}

		controller.processRequest(userid,family_id,reasonType, explain,blackList, images, description, new RequestDataCallback(){
			@Override
			public void dataCallback(Object pResult) {
				handleResult((GeneralResultP)pResult);
			}
			public void handleResult(GeneralResultP bean) {
				view.requestDataFinish();
				// Success is signalled only when checkCallbackData passes and isErrorNone holds. A
				// null result that fails the check gets the server-failure toast.
				if (checkCallbackData(bean, true)) {
					view.showToast(bean.getError_reason());
					if(bean.isErrorNone()){
						view.onReportSuccess();
					}
				} else if(null == bean){
					view.showToast(R.string.access_server_fail);
				}
			}
		});
	}

	/**
	 * 移除照片
	 */
	public void removeMedia(int index){
		// The media must be read before it is removed. When PictureMimeType.Il1 returns true for
		// its qs10 value, the limit becomes 6.
		if(PictureMimeType.Il1(getMedia(index).qs10())){
			this.maxImages = 6;
		}
		mediaList.remove(index);
		view.onMediaChanged(mediaList.isEmpty());
		view.onItemRemoved(index);
	}

	public void setUserForm(UserForm userForm){
		this.userForm = userForm;
	}

	public void onMediaClick(int index){
		view.onItemClick(index);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReasonType(String reasonType) {
		this.reasonType = reasonType;
	}

	/**
	 * 最大图片数量
	 */
	public int getMaxImages(){
		return this.maxImages;
	}
	
	public void setMaxImages(int maxImages) {
		this.maxImages = maxImages;
	}
	
	
	public List<LocalMedia> getMediaList() {
		return mediaList;
	}

	public LocalMedia getMedia(int index) {
		return this.mediaList.get(index);
	}
	
	@Override
	public BaseView getIView() {
		return view;
	}
}
