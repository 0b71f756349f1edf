/*
 * Grid adapter that shows the presenter's media list as square thumbnails with a delete button,
 * followed by one empty add cell while the list is under the limit. Clicks are routed back through
 * the presenter.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;

public class ReportImageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
	
	private ReportPresenter presenter;
	private ImageLoader imageLoader;

	public ReportImageAdapter(Context context, ReportPresenter presenter){
		this.presenter = presenter;
		this.imageLoader = new ImageLoader(R.mipmap.icon_home_default);
	}
	
	
	@Override
	protected int getItemLayoutId() {
		return R.layout.item_report_mqjy;
	}
	
	@Override
	protected void bindItem(BaseViewHolder holder, int position) {
		ViewGroup.LayoutParams lp= holder.itemView.getLayoutParams();
		// Each cell is a quarter of the screen width minus 29 dp, using integer division. With a
		// 1080 px screen and 29 dp equal to 87 px, cells are 248 px square.
		lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29))/4;
		lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29))/4;
		holder.itemView.setLayoutParams(lp);
		ImageView mImage = holder.getImageView(R.id.iv_image);
		if(position == presenter.getMediaList().size()){
			mImage.setVisibility(View.GONE);
			holder.setVisibility(R.id.iv_delete, View.GONE);
		}else{
			holder.setVisibility(R.id.iv_delete, View.VISIBLE);
			mImage.setVisibility(View.VISIBLE);
			LocalMedia media = presenter.getMedia(position);
			if(!TextUtils.isEmpty(media.eB0())){
				imageLoader.displayImage(media.eB0(), mImage);
			}
		}
		holder.setItemClickListener(itemListener, position);
		holder.setViewClickListener(R.id.iv_delete,itemListener, position);
	}
	
	@Override
	public int getItemCount() {
		// For example, 2 images with a limit of 4 give 3 cells, while 4 or more give exactly 4
		// cells and no add cell.
		if(presenter.getMediaList().size()>=presenter.getMaxImages()){
			return presenter.getMaxImages();
		}
		return presenter.getMediaList().size()+1;
	}

	private ViewClickListener itemListener =new ViewClickListener(){
		@Override
		public void onViewClick(View v) {
			// The position is read as an Integer tag stored under the clicked view's own id. A
			// delete click removes that media; any other click goes to presenter.onMediaClick.
			int position = (Integer) v.getTag(v.getId());
			if(v.getId() == R.id.iv_delete){
				presenter.removeMedia(position);
			}else{
				presenter.onMediaClick(position);
			}
		}
	};
}
