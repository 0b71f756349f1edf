/*
 * Sex selection step. It shows two image toggles bound to the shared runtime User and lets the
 * user pick male (1) or female (0) before moving on. onAfterCreate loads the User into
 * RenreVioPresenter and shows its current sex. Clicks change the User and the toggles together.
 * Finishing moves on through the presenter's navigator only once a sex is chosen.
 */
package au.renrevio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;

import au.beltazo.R;

public class BeltaZoSexWidgetAuMqjy extends BaseWidget implements RenreVioView{
  protected AnsenImageView maleView;
  protected AnsenImageView femaleView;
  protected ImageLoader loader;
  protected RenreVioPresenter presenter;

  public BeltaZoSexWidgetAuMqjy(Context context){
    super(context);
  }
  public BeltaZoSexWidgetAuMqjy(Context context,AttributeSet attrs){
    super(context,attrs);
  }
  public BeltaZoSexWidgetAuMqjy(Context context,AttributeSet attrs,int i){
    super(context,attrs,i);
  }

  @Override
  protected void onCreateContent(){
    loadLayout(R.layout.widget_sex_perfect_information_mqjy);
    maleView = findViewById(R.id.iv_man);
    femaleView = findViewById(R.id.iv_woman);
    // Both start unselected; updateSexSelection only changes them for 1 or 0, so any other value
    // keeps this state.
    maleView.setSelected(false);
    femaleView.setSelected(false);
  }

  @Override
  protected void onAfterCreate(){
    super.onAfterCreate();
    User user = BaseRuntimeData.getInstance().getUser();
    // Without a runtime User the step closes instead of showing.
    if(user == null){
      finish();
      return;
    }
    // presenter exists only after getPresenter, which must have run first.
    presenter.setUser(user);
    updateSexSelection(user.getSex());
  }

  private void showGenderToast(){
    // Sex 1 shows the male text; every other value shows the female text.
    String tipText = presenter.getUser().getSex() == 1 ? getString(R.string.perfectinfo_sex_man) : getString(R.string.perfectinfo_sex_woman);
    showToast(tipText);
  }

  private void updateSexSelection(int sex){
    if(sex == 1){
      maleView.setSelected(true);
      femaleView.setSelected(false);
    }else if(sex == 0){
      maleView.setSelected(false);
      femaleView.setSelected(true);
    }
  }

  private ViewClickListener clickListener = new ViewClickListener(){
    @Override
    public void onViewClick(View v){
      int id = v.getId();
      if(id == R.id.tv_finish){
        submitSex();
      }else if(id == R.id.iv_man){
        // Tapping the sex already chosen does nothing, so no repeated toast.
        if(presenter.getUser().getSex() == 1){
          return;
        }
        updateSexSelection(1);
        presenter.getUser().setSex(1);
        showGenderToast();
      }else if(id == R.id.iv_woman){
        if(presenter.getUser().getSex() == 0){
          return;
        }
        updateSexSelection(0);
        presenter.getUser().setSex(0);
        showGenderToast();
      }
    }
  };

  @Override
  protected void addViewAction(){
    setViewOnClick(R.id.tv_finish,clickListener);
    setViewOnClick(R.id.iv_man,clickListener);
    setViewOnClick(R.id.iv_woman,clickListener);
  }

  private void submitSex(){
    // A negative sex means no choice yet, so moving on is blocked.
    if(presenter.getUser().getSex() < 0){
      showToast(R.string.please_check_sex);
      return;
    }
    presenter.getNavigator().proceed();
  }

  @Override
  public BasePresenter getPresenter(){
    if(presenter == null){presenter = new RenreVioPresenter(this);}
    loader = new ImageLoader(-1);
    return presenter;
  }
}
