/*
 * Builds and holds the row list for a profile screen and drives its editing and saving. initItems
 * chooses between an editable list built from the signed-in user and a read-only list for another
 * user. In the read-only list, rows and group headers with nothing to show are dropped. The screen
 * reads rows through getItems, getItem and getCurrentItem, which indexes the list by step. Edited
 * values collect in formValues, which saveProfile sends in one request; uploadAvatarAndSave first
 * uploads image files on a worker thread and puts the returned strings into the same table.
 * loadOptions fetches the choice lists that getOptionList later reads by key through reflection.
 */
package m.q.j.y.m.editinfo;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.StringUtil;
import com.bravatro.kiwi.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 编辑基本资料 - Presenter
 */
public class EditInfoPresenter extends BasePresenter2 {
    /** View */
    private EditInfoView view;
    /** 接口 */
    private UserApi userController;
    /** 表单 */
    private Hashtable<String, String> formValues;
    /** 基本资料列表 */
    private List<EditInfoB> items;
    /** 标签分组的起始下标 */
    private int groupStart = -1;
    /** 选项 */
    private UserOptionP userOption;
    /** 初始编辑步骤 */
    public int step;
    /**
     * The user the list was built for; set only by initItems, so it is null before that call.
     */
    private User user;

    /**
     * Starts with an empty list and form. items is never cleared, so each further initItems call
     * appends a second set of rows.
     */
    public EditInfoPresenter(EditInfoView view) {
        formValues = new Hashtable<>();
        this.view = view;
        userController = ServiceHub.getUserApi();
        items = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 构造基本资料选项
     *
     * @param user
     */
    public void initItems(User user) {
        // A null user or one with the current user's id builds the editable list from
        // getCurrentUser(), which is then also the user the list shows.
        if (user == null || user.getId() == getCurrentUser().getId()) {// 自己的资料
            this.user = getCurrentUser();
            buildSelfItems(getCurrentUser());
        } else {// 他人的资料
            this.user = user;
            buildOtherItems(user);
        }
    }

    /**
     * 重置进入的步骤
     */
    public void resetStep() {
        // Sets step to 1 without calling view.onStepChanged, unlike setStep; in the self list
        // index 1 holds the avatar row, right after its heading.
        this.step = 1;
    }

    /**
     * 构建自己的资料的选项列表
     *
     * @param user
     */
    private void buildSelfItems(User user) {
        // 头像
        items.add(new EditInfoB(1, "我的头像", user.getSub_avatar_title()));
        items.add(new EditInfoB(5, "头像", "avatar", user.getAvatar_url(), true));
        // 交友宣言
        items.add(new EditInfoB(1, "交友宣言", user.getSub_audio_title()));
        items.add(new EditInfoB(2, "交友宣言", "", true, false, true));
        // 基本资料
        items.add(new EditInfoB(1, "基本资料", user.getSub_base_profile_title()));
        items.add(new EditInfoB(3, "昵称", "nickname", user.getNickname()));
        items.add(new EditInfoB(3, "性别", user.getSex_text(), false, false, true));
        items.add(new EditInfoB(3, "年龄", "age", user.getAge_text()));
        // Joins province and city with one space and no emptiness check; buildOtherItems builds
        // the same text only from non-empty parts.
        items.add(new EditInfoB(3, "家乡", "hometown",
                user.getHome_province_name() + " " + user.getHome_city_name()));
        items.add(new EditInfoB(3, "所在地", user.getCity_name(), false, false, true));
        items.add(new EditInfoB(3, "职业", "occupation", user.getOccupation()));
        // The last argument depends on sex: getSex() equal to 1 gives "170cm", any other value
        // "160cm"; the weight row below does the same with "60kg" and "50kg".
        items.add(new EditInfoB(3, "身高", "height", user.getHeight_text(), user.getSex() == 1 ? "170cm" : "160cm"));
        items.add(new EditInfoB(3, "体重", "weight", user.getWeight_text(), user.getSex() == 1 ? "60kg" : "50kg"));
        items.add(new EditInfoB(3, "体型", "physique", user.getPhysique()));
        items.add(new EditInfoB(3, "魅力部位", "attractive_part", user.getAttractive_part()));
        items.add(new EditInfoB(3, "年收入", "income", user.getIncome()));
        items.add(new EditInfoB(3, "学历", "education", user.getEducation()));
        items.add(new EditInfoB(3, "情感状态", "marriage", user.getMarriage()));
        items.add(new EditInfoB(3, "内心独白", "monologue", user.getMonologue()));
        // 我的标签
        items.add(new EditInfoB(1, "我的标签"));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_personal_mqjy, "personal_tags", "个性标签",
                "我的个性标签", user.getPersonal_tags(), false));
        items.add(new EditInfoB(1, "兴趣爱好"));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_sports_mqjy, "sports", "运动",
                "我喜欢的运动", user.getSports(), true));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_musics_mqjy, "musics", "音乐",
                "我喜欢的音乐", user.getMusics(), true));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_foots_mqjy, "foots", "美食",
                "我喜欢的美食", user.getFoots(), true));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_movies_mqjy, "movies", "电影",
                "我喜欢的电影", user.getMovies(), true));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_books_mqjy, "books", "书籍和动漫",
                "我喜欢的书籍和动漫", user.getBooks(), true));
        items.add(new EditInfoB(4, R.mipmap.icon_tag_tours_mqjy, "tours", "旅行足迹",
                "我的旅行足迹", user.getTours(), false));
        items.add(new EditInfoB(1, "深入了解"));
        items.add(new EditInfoB(3, "居住情况", "living", user.getLiving()));
        items.add(new EditInfoB(3, "婚前同居", "cohabitation", user.getCohabitation()));
        items.add(new EditInfoB(3, "接受约会", "appointment", user.getAppointment()));
        items.add(new EditInfoB(3, "是否购房", "house", user.getHouse()));
        items.add(new EditInfoB(3, "是否购车", "car", user.getCar()));
    }

    /**
     * 构建他人的资料的选项列表
     *
     * @param user
     */
    private void buildOtherItems(User user) {
        // 基本资料
        addItem(new EditInfoB(1, "基本资料"), false, false);
        // Every addItem call with hasContent true drops the row when its content is empty, so
        // another user's list shows only filled fields.
        addItem(new EditInfoB(3, "昵称", user.getNickname(), false, false, true), true, false);
        addItem(new EditInfoB(3, "性别", user.getSex_text(), false, false, true), true, false);
        addItem(new EditInfoB(3, "年龄", user.getAge_text(), false, false, true), true, false);
        // Example: an empty province and the city "X" give " X" with a leading space; both empty
        // leave "" and the row is skipped.
        String homeTown = "";
        if (!TextUtils.isEmpty(user.getHome_province_name()))
            homeTown += user.getHome_province_name();
        if (!TextUtils.isEmpty(user.getHome_city_name()))
            homeTown += " " + user.getHome_city_name();
        if (!TextUtils.isEmpty(homeTown))
            addItem(new EditInfoB(3, "家乡", homeTown, false, false, true), true, false);
        addItem(new EditInfoB(3, "所在地", user.getCity_name(), false, false, true), true, false);
        addItem(new EditInfoB(3, "职业", user.getOccupation(), false, false, true), true, false);
        addItem(new EditInfoB(3, "身高", user.getHeight_text(), false, false, true), true, false);
        addItem(new EditInfoB(3, "体重", user.getWeight_text(), false, false, true), true, false);
        addItem(new EditInfoB(3, "体型", user.getPhysique(), false, false, true), true, false);
        addItem(new EditInfoB(3, "魅力部位", user.getAttractive_part(), false, false, true), true, false);
        addItem(new EditInfoB(3, "年收入", user.getIncome(), false, false, true), true, false);
        addItem(new EditInfoB(3, "学历", user.getEducation(), false, false, true), true, false);
        addItem(new EditInfoB(3, "情感状态", user.getMarriage(), false, false, true), true, false);
        addItem(new EditInfoB(3, "内心独白", user.getMonologue(), false, false, true), true, false);
        // 我的标签
        int tagCount = items.size();
        EditInfoB tagHeader = new EditInfoB(1, "我的标签");
        addItem(tagHeader, false, false);
        int tagCount2 = items.size();
        // 个性标签
        addItem(new EditInfoB(4, R.mipmap.icon_tag_personal_mqjy, "我的个性标签", user.getPersonal_tags(), false, false) , true, true);
        // An unchanged size means the personal-tag row was skipped, so the heading just added is
        // removed again and no empty heading is shown.
        if (tagCount2 == items.size())
            items.remove(tagHeader);
        // 兴趣爱好
        EditInfoB interestHeader = new EditInfoB(1, "兴趣爱好");
        addItem(interestHeader, false, false);
        int interestCount = items.size();
        // 运动
        addItem(new EditInfoB(4, R.mipmap.icon_tag_sports_mqjy, "运动", user.getSports(), false, true), true, true);
        // 音乐
        addItem(new EditInfoB(4, R.mipmap.icon_tag_musics_mqjy, "我喜欢的音乐", user.getMusics(), false, true), true, true);
        // 美食
        addItem(new EditInfoB(4, R.mipmap.icon_tag_foots_mqjy, "我喜欢的美食", user.getFoots(), false, true), true, true);
        // 电影
        addItem(new EditInfoB(4, R.mipmap.icon_tag_movies_mqjy, "我喜欢的电影", user.getMovies(), false, true), true, true);
        // 书籍
        addItem(new EditInfoB(4, R.mipmap.icon_tag_books_mqjy, "我喜欢的书籍和动漫", user.getBooks(), false, true), true, true);
        // 旅程
        addItem(new EditInfoB(4, R.mipmap.icon_tag_tours_mqjy, "我的旅行足迹", user.getTours(), false, false), true, true);
        // Same check for the interest group: its heading is removed when none of the six tag rows
        // was kept.
        if (interestCount == items.size())
            items.remove(interestHeader);
        // Example: 16 rows before the tag area, the tag heading and one row kept, the interest
        // heading removed gives size 18 > 16, so groupStart = 16, the index of the first heading
        // left in the tag area; with nothing kept the size stays 16 and groupStart stays -1.
        if (items.size() > tagCount) {
            groupStart = tagCount;
        }
        // 深入了解
        EditInfoB insightHeader = new EditInfoB(1, "深入了解");
        addItem(insightHeader, false, false);
        int insightCount = items.size();
        addItem(new EditInfoB(3, "居住情况", user.getLiving(), false, false, true), true, false);
        addItem(new EditInfoB(3, "婚前同居", user.getCohabitation(), false, false, true), true, false);
        addItem(new EditInfoB(3, "接受约会", user.getAppointment(), false, false, true), true, false);
        addItem(new EditInfoB(3, "是否购房", user.getHouse(), false, false, true), true, false);
        addItem(new EditInfoB(3, "是否购车", user.getCar(), false, false, true), true, false);
        // Removes the last heading when none of the five rows under it had content.
        if (insightCount == items.size())
            items.remove(insightHeader);
    }

    /**
     * Stays -1 for the self list and for another user without tag rows, since only buildOtherItems
     * sets it.
     */
    public int getGroupStart() {
        return groupStart;
    }

    /**
     * Rows passed with hasContent false are always added. Otherwise a tag row is kept only when
     * its tag data has a non-null, non-empty list, and any other row only when getContent() is
     * non-empty.
     */
    private void addItem(EditInfoB item, boolean hasContent, boolean hasTags) {
        if (!hasContent) {
            items.add(item);
            return;
        }
        if (hasTags) {
            if (item.getTagData() == null || item.getTagData().getList() == null || item.getTagData().getList().size() <= 0)
                return;
        } else if (TextUtils.isEmpty(item.getContent())) {
            return;
        }
        items.add(item);
    }

    /**
     * 获取基本选项列表
     *
     * @return
     */
    public List<EditInfoB> getItems() {
        return items;
    }

    /**
     * 根据下标获取基本资料选项
     *
     * @param position
     * @return
     */
    public EditInfoB getItem(int position) {
        // Returns null for any index outside 0 to size-1 instead of throwing, so getCurrentItem
        // can return null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * 加载选项
     */
    public void loadOptions() {
        // The response is kept only when checkCallbackData accepts it and isErrorNone is true;
        // otherwise userOption keeps its earlier value, which is null until a load succeeds.
        userController.updateSettings("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP object) {
                if (!checkCallbackData(object, false)) {
                    return;
                }
                if (object.isErrorNone()) {
                    userOption = object;
                    view.showInformationProgress(userOption.getInformation_progress_text());
                }
            }
        });
    }

    /**
     * 获取选项
     *
     * @return
     */
    public UserOptionP getUserOption() {
        return userOption;
    }

    /**
     * 设置编辑步骤并通知页面
     *
     * @param step
     */
    public void setStep(int step) {
        this.step = step;
        // The view is notified on every call, even when the step is unchanged.
        this.view.onStepChanged(step);
    }

    /**
     * 获取对应的选项
     *
     * @param key
     * @return
     */
    public List<String> getOptionList(String key) {
        if (userOption == null) {
            return null;
        } else {
            // Looks up a no-argument method named "get" plus StringUtil.capitalize(key).
            // getDeclaredMethod sees only methods declared on the runtime class itself, not
            // inherited ones. A null userOption, a missing method or a failing call all give null,
            // with the exception printed.
            Class c = userOption.getClass();
            Method method = null;
            try {
                method = c.getDeclaredMethod("get" + StringUtil.capitalize(key));
                return (List<String>) method.invoke(userOption);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取表单
     *
     * @return
     */
    public Hashtable<String, String> getFormValues() {
        // Returns the live table that saveProfile sends; callers put field values here, and
        // uploadAvatarAndSave reads the "avatar" entry from it.
        return formValues;
    }

    /**
     * 保存资料
     */
    public void saveProfile() {
        view.showProgress();
        // Sends every entry of formValues in one request. The progress indicator is closed before
        // the result is checked, so it ends in all three outcomes: success, error reason, or a
        // callback rejected by checkCallbackData.
        userController.uploadData(formValues, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone())
                        view.onSaveSuccess();
                    else view.showToast(object.getError_reason());
                }
            }
        });
    }

    /**
     * 头像需要上传后再做保存操作
     */
    public void uploadAvatarAndSave() {
        view.showProgress(R.string.loading, false, true);
        // Both uploads run on this new thread, and saveProfile is then called from it rather than
        // from the thread that started the upload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // formValues must hold a path under "avatar"; the returned string is stored as
                // avatar_oss_url just before saving.
                String output = ServiceHub.getAppApi()
                        .uploadFile(formValues.get("avatar"), "user");
                // An empty upload result is logged and reported to the view. Nothing is saved.
                if (TextUtils.isEmpty(output)) {
                    MLog.i("robin", "阿里云上传失败");
                    onAvatarUploadFailed();
                    return;
                }
                //上传阿里云 原图上传
                String path = formValues.get("avatar_original_oss_url");
                // The original image is uploaded only when a path is present. If that upload
                // returns empty, the entry keeps the local path and the save still goes ahead.
                if (!TextUtils.isEmpty(path)) {
                    String output2 = ServiceHub.getAppApi()
                            .uploadFile(path, "user");
                    if (!TextUtils.isEmpty(output2)) {
                        formValues.put("avatar_original_oss_url", output2);
                    }
                    MLog.d("morgan", "===========>" + output2);
                }
                formValues.put("avatar_oss_url", output);
                saveProfile();
            }
        }).start();
    }

    /**
     * 获取当前编辑的步骤
     *
     * @return
     */
    public int getStep() {
        return step;
    }

    /**
     * 获取当前基本资料项
     *
     * @return
     */
    public EditInfoB getCurrentItem() {
        return getItem(step);
    }

    /**
     * 是否设置过头像
     *
     * @return
     */
    public boolean hasAvatar() {
        // True once a path has been put under "avatar" in the form, not when the user merely has
        // an avatar URL.
        return !TextUtils.isEmpty(formValues.get("avatar"));
    }

    public User getUser() {
        return user;
    }

    /**
     * 是否有修改信息
     *
     * @return
     */
    public boolean hasChanges() {
        // Rows whose getKey() is empty are skipped; the first row whose hasChnaged() is true ends
        // the scan with true.
        for (EditInfoB item : items) {
            if (TextUtils.isEmpty(item.getKey()))
                continue;
            if (item.hasChnaged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取相册数据
     *
     * @return
     */
    public List<Album> getAlbumsExcludingAvatar() {
        List<Album> albums;
        // getCurrentUser() is read again on each call. Only the first album is removed, and only
        // when it is flagged isAvatar; later albums stay even if flagged.
        if (getCurrentUser() == null || getCurrentUser().getAlbums() == null) {// 没登录或相册数据为空
            return null;
        } else {
            albums = getCurrentUser().getAlbums();
            if (!albums.isEmpty() && albums.get(0).isAvatar())// 去掉头像
                albums.remove(0);
        }
        return albums;
    }
}
