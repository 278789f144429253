/*
 * Shows a set of image paths as a horizontally swiped, full-width gallery that opens at a chosen
 * index. The static starters copy the paths into an ArrayList extra and pass the start index. The
 * transition variants name each shared view as the share_name string plus its index.
 * onBindViewHolder gives each item's ImageView the same name, so the scene transition can match
 * the caller's view to the gallery item at that position. A LinearSnapHelper subclass stops each
 * fling one item away from the current one.
 */
package com.torlanex.mxy.huiwen.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends BaseActivity {

    private ViewPager view_pager;
    private ImageView iv_image;
    private int currentIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        // The starters copy paths into an ArrayList, which is what getStringArrayList reads.
        List<String> paths = getIntent().getExtras().getStringArrayList("paths");
        currentIndex = getIntent().getExtras().getInt("currentIndex");

        ImageRvAdapter imageRvAdapter = new ImageRvAdapter(paths);
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        // Attaching this helper means a fling never jumps more than one image, so the list behaves
        // like a pager.
        PagerSnapHelper htt = new PagerSnapHelper();
        htt.attachToRecyclerView(rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The layout manager is already set, so it keeps this position as pending and applies it
        // on the first layout after the adapter arrives, opening the gallery on the tapped image.
        rv_list.scrollToPosition(currentIndex);
        rv_list.setAdapter(imageRvAdapter);
    }

    /**
     * Takes the snap target that LinearSnapHelper computes from the fling velocity and clamps it
     * to one step from the current item.
     */
    class  PagerSnapHelper extends LinearSnapHelper{
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            int targetPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            final View currentView = findSnapView(layoutManager);

            if (targetPos != RecyclerView.NO_POSITION && currentView != null) {
                int currentPostion = layoutManager.getPosition(currentView);

                int first = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                int last  = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();

                // While two items are partly on screen, this picks which one counts as current by
                // fling direction: the last visible item for a backward fling, the first for a
                // forward one. Example: snap view 4, visible 3 to 4, forward target 7 gives
                // current 3.
                currentPostion = targetPos < currentPostion ? last : targetPos > currentPostion ? first : currentPostion;

                // Continuing that example, target 7 is above current 3, so the result is 4;
                // backward from snap view 4 with target 1 uses current 4 and gives 3.
                targetPos = targetPos < currentPostion ? currentPostion - 1 :
                        targetPos > currentPostion ? currentPostion + 1 : currentPostion;

            }
            // NO_POSITION, or a missing snap view, passes the parent's result through unchanged.
            return targetPos;
        }
    }

    class ImageRvAdapter extends RecyclerView.Adapter<ImageRvAdapter.ImageVeiwHolder>{
        private List<String> paths;
        public ImageRvAdapter(List<String> paths){
            this.paths = paths;
        }

        @Override
        public ImageVeiwHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ImageShowActivity.this).inflate(R.layout.item_image_show_layout, parent, false);

            return new ImageVeiwHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageVeiwHolder holder, final int position) {
            // Position-based names match the names built by startActivityTransition, so only the
            // item at the start index pairs with a single-view launch.
            holder.imageview.setTransitionName(getString(R.string.share_name) + position);
            GlideApp.with(ImageShowActivity.this)
                    .load(paths.get(position))
                    .imageOption()
                    .into(holder.imageview);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        class ImageVeiwHolder extends RecyclerView.ViewHolder{
            public ImageView imageview;
            public ImageVeiwHolder(View itemView){
                super(itemView);
                imageview = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * Starts the gallery without a shared-element animation. The paths are copied because
     * putStringArrayListExtra takes an ArrayList.
     */
    public static void startActivity(Context context, List<String> paths, int currentIndex){
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("currentIndex", currentIndex);
        context.startActivity(intent);
    }

    public static void startActivityTransition(Activity activity, ImageView imageView, List<String> paths,  int currentIndex){
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("currentIndex", currentIndex);
        // The start index is appended so the name equals the one onBindViewHolder assigns to that
        // item.
        String shareName = activity.getResources().getString(R.string.share_name) + currentIndex;
        activity.startActivity(intent
                , ActivityOptions.makeSceneTransitionAnimation(activity,imageView, shareName).toBundle());
    }

    /**
     * Pairs every caller view with the gallery item at the same index. imageViews must hold at
     * least paths.size() entries, or imageViews[i] throws.
     */
    public static void startActivityTransition(Activity activity, ImageView[] imageViews, List<String> paths,  int currentIndex){
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("currentIndex", currentIndex);
        String shareName = activity.getResources().getString(R.string.share_name);
        List<Pair> pairList = new ArrayList<>();
        for (int i=0;i<paths.size();i++){
            pairList.add(Pair.create(imageViews[i], shareName + i));
        }
        // makeSceneTransitionAnimation takes varargs Pair, so the list is turned into an array.
        Pair[] pairs = pairList.toArray(new Pair[pairList.size()]);

        activity.startActivity(intent
                , ActivityOptions.makeSceneTransitionAnimation(activity,
                        pairs).toBundle());
    }
}
