/*
 * A test screen for three things. It shows a CommonTabLayout with three generated tabs, a column
 * of ImageViews that Glide fills from a fixed list of WebP sources, and a GuideView that gets five
 * overlay layers each time tv_text is tapped. onCreateContent binds the views and builds the tabs
 * and images. addViewAction wires the back icon and the text tap to one listener. showGuide
 * computes each layer's rectangle in pixels from the screen width, dp conversions and the
 * GuideView's bottom edge.
 */
package m.q.j.y.assemble.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.ViewClickListener;
import com.app.activity.BaseActivity;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.GuideView;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.eB0.eB0_2;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.R;

public class MQJYTestActivity extends BaseActivity {

    private GuideView guideView;

    private int currentIndex = 0;

    private TextView tvText;

    private SVGAImageView svgaImage;

    private CommonTabLayout tabLayout;

    private static List<String> tabNames = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_mqjy);
        super.onCreateContent(savedInstanceState);

        tvText = findViewById(R.id.tv_text);
        guideView = findViewById(R.id.guide_view);

        // This id is taken from a different R class than the layout's own, so activity_test_mqjy
        // must contain a CommonTabLayout under that id.
        tabLayout = findViewById(com.bravatro.kiwi.R.id.commonTabLayout);

        // Raw ArrayList; each of the three entries is an eB0_2 built from the same string twice,
        // tab0 through tab2.
        ArrayList tabDatas = new ArrayList<>();
        for(int i = 0; i < 3; i++) {
            tabDatas.add(new eB0_2("tab" + i, "tab" + i));
        }

        tabLayout.setTabData(tabDatas);

        svgaImage = findViewById(R.id.svga);
        loadWebpImages();

    }

    private void loadWebpImages() {
        //图片Url地址
        String[] urls = {"https://isparta.github.io/compare-webp/image/gif_webp/webp/2.webp",
                         "file:///android_asset/img/1.webp",
                         "file:///android_asset/img/butterfly-small.webp",
                         "https://ezgif.com/images/format-demo/butterfly-small.webp",
                         "file:///android_asset/img/sz_test1.webp",
                         "https://images.example/qianduan/example.webp"
                        };

        LinearLayout llWebpGroup = findViewById(R.id.ll_webp);
        // One ImageView is added per source, in array order. Glide.with(iv) ties each request to
        // that view, and the loads finish asynchronously, so images can appear in any order.
        for (String url : urls) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A fixed 150 by 150 pixels replaces the WRAP_CONTENT values passed to the
            // constructor, with 20 pixels of margin above and below each image.
            ivParams.width = 150;
            ivParams.height = 150;
            ivParams.bottomMargin = 20;
            ivParams.topMargin = 20;
            llWebpGroup.addView(iv, ivParams);
            Glide.with(iv).load(url).into(iv);
        }
    }

    @Override
    protected void addViewAction() {
        setTitle("引导图层");
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setViewOnClick(R.id.tv_text, clickListener);
    }

    /**
     * Branches on view id: the back view finishes the screen, and tv_text runs showGuide.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.view_top_left){
                finish();
            }else if (v.getId() == R.id.tv_text) {
                showGuide();
            }
        }
    };


    /**
     * Each call adds five more layers on top of any already in guideView. In the examples below,
     * dp2px is assumed to scale by a density of 3 and the screen to be 1080 pixels wide.
     */
    private void showGuide() {
        //首次引导
        int width = DisplayHelper.getWidthPixels();

        // getBottom is the view's bottom edge in its parent's coordinates and is 0 until layout
        // has run; layer four uses it as its lower bound.
        int offsetY = guideView.getBottom();

        int guideStartY = DisplayHelper.dp2px(0);
        int guideStartX = DisplayHelper.dp2px(0);

        //图层一
        ImageView view1 = new ImageView(this);
        view1.setBackgroundColor(0x99000000);//半透黑色
        // With the example numbers, layer one spans x 0..1080 and y 0..540 (180dp).
        guideView.addGuideLayer(new Rect(guideStartX, guideStartY, guideStartX + width,
                guideStartY + DisplayHelper.dp2px(180)), view1);

        //图层二
        int guideStartY2 = DisplayHelper.dp2px(44);
        // Right-aligns a 300dp image with a 10dp gap. In the example, x = 1080 − 30 − 900 = 150,
        // so the rectangle spans x 150..1050 and y 132..477.
        int guideStartX2 = width - DisplayHelper.dp2px(10) - DisplayHelper.dp2px(300);

        ImageView view2 = new ImageView(this);
        view2.setImageResource(R.mipmap.icon_video_goddess_guide_mqjy);
        guideView.addGuideLayer(new Rect(guideStartX2, guideStartY2, guideStartX2 + DisplayHelper.dp2px(300),
                guideStartY2 + DisplayHelper.dp2px(115)), view2);

        //图层三
        int guideStartY3 = DisplayHelper.dp2px(180);
        // Layer three starts at 180dp, where layer one ends, and runs 115dp down to 295dp, where
        // layer four begins. Its ImageView has neither an image nor a background set.
        int guideStartX3 = DisplayHelper.dp2px(0);

        ImageView view3 = new ImageView(this);
        guideView.addGuideLayer(new Rect(guideStartX3, guideStartY3, guideStartX3 + width,
                guideStartY3 + DisplayHelper.dp2px(115)), view3);

        //图层四

        int guideStartY4 = DisplayHelper.dp2px(295);
        int guideStartX4 = DisplayHelper.dp2px(0);
        ImageView ivBottomBg = new ImageView(this);
        ivBottomBg.setBackgroundColor(0x99000000);//半透黑色
        // Layer four runs from 295dp (885 pixels in the example) down to offsetY across the full
        // width.
        guideView.addGuideLayer(new Rect(guideStartX4, guideStartY4, guideStartX4 + width,
                offsetY), ivBottomBg);

        //图层五
        int guideStartY6 = guideStartY4 + DisplayHelper.dp2px(20);
        // Centres the 100dp image: in the example, x = (1080 − 300) / 2 = 390. y starts 20dp below
        // layer four's top, so the rectangle spans y 945..1080.
        int guideStartX6 = (width - DisplayHelper.dp2px(100)) / 2;

        ImageView view6 = new ImageView(this);
        view6.setImageResource(R.mipmap.icon_video_goddess_know_guide_mqjy);
        guideView.addGuideLayer(new Rect(guideStartX6, guideStartY6, guideStartX6 + DisplayHelper.dp2px(100),
                guideStartY6 + DisplayHelper.dp2px(45)), view6);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }
}
