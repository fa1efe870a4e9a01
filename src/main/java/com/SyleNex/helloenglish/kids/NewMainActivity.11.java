package com.SyleNex.helloenglish.kids;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;
import java.util.Timer;

import org.json.JSONArray;

public class NewMainActivity extends CAFragmentActivity{
    public LinearLayout languageIcon,categoryLayout;
    public ImageView bannerImage,avatarImage;
    public EditText searchEditText;
    public TextView learnIconLabel, countText, counterText, titleText;
    public LinearLayout buyProIcon, greetingLayout, lockIcon, bottomBarLayout ;
    public RelativeLayout closeParentOptions;
    public FrameLayout contentFrame;

    public RelativeLayout contentRelativeLayout;
    public RelativeLayout bottomRelativeLayout;
    public LinearLayout bottomBar;


    public RelativeLayout emptyStateLayout;
    public RelativeLayout lockScreenLayout;
    public boolean isLoading;
    public View overlayView;
    public LinearLayout lastIconBox;
    public DailyTask dailyTask;
    public RecyclerView taskRecyclerView;
    public TaskAdapter taskAdapter;
    public Timer timer;
    public SeekBar lockTimerSeekBar;

    public boolean autoScroll = true;

    public static Context mContext;

    public float startX = 0.0f;
    public float density = 0.0f;
    public float currentY = 0.0f ;
    public int selectedPosition = 0 ;

    public JSONArray completedTasks = new JSONArray();

    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // inflater must be assigned before the first holder is created. With a null root, the
            // layout_* attributes on the item's root are not applied.
            View view = inflater.inflate(R.layout.listitem_tasks_main, null);
            return new ViewHolder(view);
        }

        /**
         * Sizes are computed once per holder, so later changes to currentY or density reach only
         * holders created afterwards.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public RelativeLayout parentLayout, completedScreen, lockedScreen, letterLayout;
            public CardView card,loadMoreCard;
            public ImageView taskImage, speakingGameImage;
            public TextView title, letterTV, endlessWords, phonicWords, titleInCenter,hatGame, basketBallTv, frogWords;
            public ImageView taskImageLoadmore ;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                card = (CardView) itemView.findViewById(R.id.card);
                loadMoreCard = (CardView) itemView.findViewById(R.id.loadmore);
                taskImage = (ImageView) itemView.findViewById(R.id.taskImage);
                title = (TextView) itemView.findViewById(R.id.title);
                completedScreen = (RelativeLayout) itemView.findViewById(R.id.completedScreen);
                lockedScreen = (RelativeLayout) itemView.findViewById(R.id.lockedScreen);
                taskImageLoadmore = (ImageView) itemView.findViewById(R.id.taskImageLoadmore);
                letterLayout = itemView.findViewById(R.id.letterLayout);
                letterTV = itemView.findViewById(R.id.letterTV);
                endlessWords = itemView.findViewById(R.id.endlessWords);
                hatGame = itemView.findViewById(R.id.hat_game);
                titleInCenter = itemView.findViewById(R.id.titleInCenter);
                phonicWords = itemView.findViewById(R.id.phonicWords);
                speakingGameImage = itemView.findViewById(R.id.SpeakingGameImage);
                basketBallTv = itemView.findViewById(R.id.basketBallTv);
                frogWords = itemView.findViewById(R.id.frogWords);
                // Content is not inset for the rounded corners, so the image fills the whole card.
                card.setPreventCornerOverlap(false);
                loadMoreCard.setPreventCornerOverlap(false);

                // Below Lollipop, cards are drawn with square corners.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    card.setRadius(0f);
                    loadMoreCard.setRadius(0f);
                }
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                // Card width follows the screen size; height keeps the 800x560 image ratio
                int width = (int)((((currentY)*(density))/2.25));
                // Multiplying before dividing truncates only once: currentY 360 and density 2.0
                // give width 320 and height 224. If currentY or density is still 0, every card is
                // sized 0 by 0.
                int height =  width*560/800;

                // The speaking-game image is one third of the card width, e.g. 106 for a 320-wide
                // card.
                speakingGameImage.getLayoutParams().width = width/3;

                taskImage.getLayoutParams().width =  width;
                taskImage.getLayoutParams().height =  height;

                taskImageLoadmore.getLayoutParams().width =  width;
                taskImageLoadmore.getLayoutParams().height =  height;

                card.getLayoutParams().width =  width;
                card.getLayoutParams().height =  height;

                loadMoreCard.getLayoutParams().width =  width;
                loadMoreCard.getLayoutParams().height =  height;

                CAUtility.setPatricFontToAllTextView(NewMainActivity.this, parentLayout);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Linear layout manager that survives layout index errors and uses its own smooth-scroll
     * speed.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Turns off the pre-layout pass for predictive item animations.
            return false;
        }
        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An inconsistent item count during layout is logged and that layout pass is dropped
            // instead of crashing; any other exception is printed and dropped too.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
            // Uses the static mContext, so it must be set before any smooth scroll starts.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 320 dpi this is about 0.031 ms, so 1000 px scroll
                    // in roughly 31 ms. A smaller numerator scrolls faster.
                    return 10f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Takes the direction from this manager so orientation and reverseLayout are
                    // honoured.
                    return SafeLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
