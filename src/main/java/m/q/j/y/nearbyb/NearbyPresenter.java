/*
 * Holds the nearby user list for NearbyView and pages it from UserListService, running a plain
 * load or a keyword search depending on whether a keyword is set. users is the flat list the
 * adapters read; userList is the last page response, and it is handed back to the service on the
 * next request. A first-page load marks userList by nulling its users so the callback knows to
 * clear the list. Results reach the view through onDataLoaded, and the view's requestDataFinish is
 * called when a load ends.
 */
package m.q.j.y.nearbyb;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.controller.UserListService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近用户列表Presenter
 */
public class NearbyPresenter extends BasePresenter2 {

	private NearbyView view;
	private List<User> users;
	private UserListP userList;

	private UserApi configController;
	private UserListService userController;
	/**
	 * An empty keyword selects loadUsers, and any other value selects searchUsers; a change takes
	 * effect on the next load call.
	 */
	private String keyword = "";

	public NearbyPresenter(NearbyView v) {
		view = v;
		users = new ArrayList<>();
		userList = new UserListP();
		userController = ServiceHub.getUserListService();
		configController = ServiceHub.getUserApi();
	}
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	/**
	 * Replaces the whole list with the given response rather than appending, then tells the view
	 * whether it is empty; a null argument is ignored.
	 */
	public void applyUserList(UserListP userList){
		if(userList ==null){
			return;
		}
		this.userList.setExpired_at(userList.getExpired_at());
		users.clear();
		this.userList = userList;
		if(userList.getUsers()!=null){
			users.addAll(userList.getUsers());
		}
		view.onDataLoaded(users.isEmpty());
	}
	public void loadFirstPage() {
		// Setting users to null marks a fresh first-page load, which the callback uses to clear
		// the old list and to skip the duplicate-page check.
		userList.setUsers(null);
		view.showProgress();
		if(TextUtils.isEmpty(keyword))
			userController.loadUsers(userList, userListCallback);
		else
			userController.searchUsers(keyword,userList,userListCallback);
	}

	public void loadNextPage() {
		// On the last page no request is made, but the view still gets requestDataFinish so its
		// loading state ends.
		if (userList.isLastPaged()) {
			finishLoadingDelayed();
		}else if(TextUtils.isEmpty(keyword)){
			userController.loadUsers(userList, userListCallback);
		}else{
			userController.searchUsers(keyword,userList, userListCallback);
		}

	}

	public void finishLoadingDelayed() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the view is notified after 200 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.requestDataFinish();
			}
		}, 200);
	}

	public List<User> getUsers() {
		return users;
	}

	public User getUser(int position) {
		// Out-of-range positions such as -1 yield null, and both adapters check for null before
		// using the result.
		if (users == null || position < 0 || position >= this.users.size()) {
			return null;
		}
		return users.get(position);
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public UserListP getUserList() {
		return userList;
	}

	/**
	 * The row position is passed through unchanged to the view.
	 */
	public void updateCount(int count) {
		view.showCount(count);
	}


	private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback
			(false,true)
	{

		@Override
		public void dataCallback(Object object) {
			onUserListResult((UserListP) object);
		}

		public void onUserListResult(UserListP userListP) {
			// Finishing first means the view ends its loading state even when the check fails or
			// the response carries an error.
			view.requestDataFinish();

			if (checkCallbackData(userListP, true)) {
				if (0 == userListP.getError()) {
					if(userList.getUsers() == null) {
						users.clear();
					}
					// 同一页数据已加载过则不再重复添加
					if (userList.getUsers() != null && userList.getCurrent_page() == userListP.getCurrent_page()) {
						return;
					}
					// The response becomes the new paging state used by isLastPaged and by the
					// next request.
					userList = userListP;
					if(userListP.getUsers() != null) {
						users.addAll(userListP.getUsers());
					}
					view.onDataLoaded(users.isEmpty());
				} else {
					view.showToast(userListP.getError_reason());
				}
			}
		}
	};

}
