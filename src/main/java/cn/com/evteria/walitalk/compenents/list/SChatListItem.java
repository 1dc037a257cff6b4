/*
 * Builds one row of a chat list as a RelativeLayout whose children are made in code by a series of
 * setter calls. The caller sets the direction first, then usually adds the avatar column (view id
 * 10), one content bubble for text, voice, image or file (id 11, placed beside id 10), an optional
 * resend icon (id 12, beside 11) and lastly the time and status column beside 12 or 11. The status
 * field written by the content setters is read later by setMessageInfo and setStatus, and the
 * row's tag is expected to hold a ChatRow for read-state handling. setLoadingState and setStatus
 * change views built earlier and leave views alone when those were never created.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

import unnamed.ChatRow;

/**
 * Every builder adds to contentLayout, and the relative rules between the pieces rely on the fixed
 * ids 9 to 12, so two rows of the same kind can be built with no shared state beyond these ids.
 */
public class SChatListItem extends RelativeLayout {
    
    /**
     * Holds the bubble and any overlays; always given id 11 so the resend icon and the info column
     * can position themselves against it, so only one content setter should run per row.
     */
    private FrameLayout contentFrame;
    
    /**
     * Avatar column with id 10; content setters anchor id 11 to it with RIGHT_OF or LEFT_OF, so
     * setAvatarAndName is meant to run before them for the bubble to sit beside the avatar.
     */
    private FrameLayout avatarFrame;
    
    /**
     * Root container for all message pieces; made in the constructor and replaced by
     * setCenterText, which puts it below the centered tip.
     */
    private RelativeLayout contentLayout;
    
    /**
     * The coloured bubble created by the latest content setter; setLoadingState needs it non-null
     * before it will change anything.
     */
    private LinearLayout bubble;
    
    /**
     * 消息方向，1为收到的消息（头像在左边），其它为发出的消息（头像在右边）
     */
    private int direction;
    
    /**
     * 消息状态：1发送中，2已发，3送达，4已读，5未发送
     */
    public int status;

    /**
     * 0为正常显示，1为显示加载图标
     */
    public int mode = 0;
    
    /**
     * Stored by setWidth only.
     */
    private int width;
    
    /**
     * 未读红点
     */
    private ImageView unreadIcon;
    /**
     * 头像图标
     */
    private ImageView avatar;
    
    /**
     * Self-measuring text view used for text messages; its reported wrap width and height decide
     * the bubble size.
     */
    private SLFTextView  contentView;
    
    /**
     * Wrapper for the centered tip text, given id 9 so the new contentLayout can be placed BELOW
     * it.
     */
    private LinearLayout tipLayout;
    
    /**
     * 发送状态图标
     */
    private ImageView statusIcon;
    
    /**
     * Status label built in setMessageInfo; setStatus writes into it, so setMessageInfo must run
     * before setStatus on an outgoing row without a remark.
     */
    TextView statusText;
    
    /**
     * loadingIcon is created only by setVoice, and voiceIcon only by setVoice for incoming
     * messages.
     */
    private ImageView loadingIcon,voiceIcon;
    /**
     * Container for the status icon inside outgoing bubbles; null for incoming rows.
     */
    private RelativeLayout statusLayout;
    /**
     * Duration label of a voice message; setLoadingState hides and shows it.
     */
    private TextView durationText;
    
    /**
     * Non-null once addResendIcon ran; setMessageInfo then anchors to id 12 instead of id 11.
     */
    private ImageView resendIcon;
    
    /**
     * Non-blank remark suppresses the status text in both setMessageInfo and setStatus.
     */
    private String remark;
    /**
     * Text shown by setCenterText above the message.
     */
    private TextView centerText;
    /**
     * 图片或文件消息的图片
     */
    private ImageView picture;

    /**
     * Kept for building child views after construction.
     */
    private Context context;

    /**
     * Only the empty contentLayout is added here; the row stays blank until builder methods fill
     * it.
     */
    public SChatListItem(Context context) {
        super(context);
        this.context = context;
        contentLayout = new RelativeLayout(context);
        addView(contentLayout);
    }
    
    /**
     * Null until setAvatarAndName has run.
     */
    public ImageView getAvatar(){
        return avatar;
    }

    /**
     * 
     * @param direction 1为收到的消息，其它为发出的消息
     */
    public void setDirection(int direction){
        // Only the value 1 counts as incoming; 0, 2 or any other value gives the outgoing layout.
        // Builders read this field when placing views, so it must be set before them.
        this.direction = direction;
    }
    
    /**
     * Builds a voice bubble whose width grows with the clip length. Example: duration 30000 ms
     * gives sec 30.0, label "30.0", durtion (int)(70*0.5)=35 and w=135 dp; 60000 ms gives 170 dp,
     * and longer clips keep growing because nothing caps the value. Resets mode to 0 because the
     * loading icon starts hidden.
     */
    public void setVoice(long duration,int status,int sysread){
        mode =  0;
        this.status = status;
        
        float sec = duration/1000f;
        String time = String.format("%.1f", sec);
        // Integer cast truncates, so clips under about 860 ms add 0 dp and stay at the 100 dp
        // minimum.
        int durtion = (int) (70f*(duration/60000f));
        int w = 100+durtion;
        contentFrame = new FrameLayout(context);
        contentFrame.setId(11);
        LayoutParams params = new LayoutParams(SActBase.dpToPx(w),
                LayoutParams.WRAP_CONTENT);
        // Places the content frame next to the avatar (id 10): to its right for incoming rows
        // whose avatar is on the left, to its left otherwise.
        params.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,10);
        contentLayout.addView(contentFrame,params);
        RelativeLayout ontentLayout1 = new RelativeLayout(context);
        contentFrame.addView(ontentLayout1,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        bubble = new LinearLayout(context);
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(w),
                SActBase.dpToPx(38));
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        bubble.setPadding(0, SActBase.dpToPx(10), 0,0);
        ontentLayout1.addView(bubble, params1);
        
        durationText = new TextView(context);
        // The label shows the seconds enlarged and bold, followed by a small "S".
        durationText.setText(Html.fromHtml("<font color=#000000><b><big><big>"+time+"</big></big>S</b></font>"));
        
        durationText.setTextColor(getResources().getColor(R.color.input_text));
        durationText.setTextSize(16);
        durationText.setGravity(direction == 1 ? Gravity.RIGHT : Gravity.LEFT);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // Incoming voice: red unread dot overlaid in the frame, then voice icon and duration
        // inside a right-style bubble.
        if(direction == 1){
            
            unreadIcon = new ImageView(context);
            unreadIcon.setImageResource(R.drawable.mm_chat_unreader);
            unreadIcon.setPadding(4, 0, 0, 0);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // The dot is added to the frame, not the bubble, so it overlays the bubble's top-left
            // corner instead of taking space in its row.
            contentFrame.addView(unreadIcon,params2);
            // Must run after unreadIcon is created, because updateVoiceRead does nothing while
            // unreadIcon is null. With sysread 1 it also writes into the ChatRow tag, so setTag
            // must have happened first.
            updateVoiceRead(sysread);
            
            voiceIcon = new ImageView(context);
            voiceIcon.setPadding(5, 0, 0, 0);
            voiceIcon.setImageResource(R.drawable.chat_voice_right);
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_right));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            bubble.addView(voiceIcon,param);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bubble.addView(durationText,param1);
            
        }else{
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_left));
            bubble.addView(durationText,p);
            statusLayout = new RelativeLayout(context);
            
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bubble.addView(statusLayout,param1);
            
            statusIcon = new ImageView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusLayout.addView(statusIcon,params2);
            
            //发送状态
            if(status == 1){
                statusIcon.setImageResource(R.drawable.sending_img_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                statusIcon.setAnimation(anim);
            }else if(status == 3){
                statusIcon.setImageDrawable(null);
            }else if(status == 5){
                statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
            }
            else if(status == 2){
                statusIcon.setImageDrawable(null);
            }
        }
        // Added to every voice bubble but hidden; setLoadingState swaps it in for the content.
        loadingIcon = new ImageView(context);
        loadingIcon.setImageResource(R.drawable.loading2);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bubble.addView(loadingIcon);
        loadingIcon.setVisibility(View.GONE);
    }

    /**
     * Image message with a fixed 100 x 38 dp bubble holding a 25 x 25 dp picture; the sysread-free
     * signature means no unread dot is ever added here.
     */
    public void setImageMessage(Drawable drawable,int status){
        this.status = status;
        contentFrame = new FrameLayout(context);
        contentFrame.setId(11);
        LayoutParams params = new LayoutParams(SActBase.dpToPx(100),
                LayoutParams.WRAP_CONTENT);
        // Same anchoring to the avatar id 10 as the other content setters.
        params.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,10);
        contentLayout.addView(contentFrame,params);
        RelativeLayout ontentLayout1 = new RelativeLayout(context);
        contentFrame.addView(ontentLayout1,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        bubble = new LinearLayout(context);
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(100),
                SActBase.dpToPx(38));
        bubble.setGravity(Gravity.CENTER);
        bubble.setPadding(0, SActBase.dpToPx(10), 0,0);
        ontentLayout1.addView(bubble, params1);
        
        picture = new ImageView(context);
        picture.setImageDrawable(drawable);
        // Incoming image: picture centered in a right-style bubble with no status icon.
        if(direction == 1){
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_right));
            bubble.setGravity(Gravity.CENTER);
            
            LinearLayout ll = new LinearLayout(context);
            int i = SActBase.dpToPx(25);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(i, i);
            ll.addView(picture,param1);
            
            bubble.addView(ll);
        }else{
            
            LinearLayout ll = new LinearLayout(context);
            int i = SActBase.dpToPx(25);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(i, i);
            ll.addView(picture,param1);
            
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_left));
            // Outgoing image: the 27 dp left padding pushes the picture inward before the status
            // area.
            ll.setPadding(SActBase.dpToPx(27),0, 0, 0);
            
            bubble.addView(ll);
            
            statusLayout = new RelativeLayout(context);
            // Weight 1 lets the status layout take the bubble width left after the picture, so its
            // right-aligned icon ends at the bubble edge.
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
            bubble.addView(statusLayout,param2);
            
            statusIcon = new ImageView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusLayout.addView(statusIcon,params2);
            
            // Same status-to-icon mapping as the voice bubble; status 4 leaves no image.
            if(status == 1){
                statusIcon.setImageResource(R.drawable.sending_img_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                statusIcon.setAnimation(anim);
            }else if(status == 3){
                statusIcon.setImageDrawable(null);
            }else if(status == 5){
                statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
            }
            else if(status == 2){
                statusIcon.setImageDrawable(null);
            }
        }
    }
    
    /**
     * 缩小尺寸的图像消息
     * @param drawable 图像
     * @param status   发送状态
     * @param sysread  未使用
     */
    public void setImageMessageSized(Drawable drawable,int status,int sysread){
        // Same structure as setImageMessage but with a narrower 70 dp frame and bubble; sysread is
        // not read.
        this.status = status;
        contentFrame = new FrameLayout(context);
        contentFrame.setId(11);
        LayoutParams params = new LayoutParams(SActBase.dpToPx(70),
                LayoutParams.WRAP_CONTENT);
        params.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,10);
        contentLayout.addView(contentFrame,params);
        RelativeLayout ontentLayout1 = new RelativeLayout(context);
        contentFrame.addView(ontentLayout1,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        bubble = new LinearLayout(context);
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(70),
                SActBase.dpToPx(38));
        bubble.setGravity(Gravity.CENTER);
        bubble.setPadding(0, SActBase.dpToPx(10), 0,0);
        ontentLayout1.addView(bubble, params1);
        
        picture = new ImageView(context);
        picture.setImageDrawable(drawable);
        // Incoming variant: centered picture in a right-style bubble, no status layout.
        if(direction == 1){
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_right));
            bubble.setGravity(Gravity.CENTER);
            
            LinearLayout ll = new LinearLayout(context);
            int i = SActBase.dpToPx(25);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(i, i);
            ll.addView(picture,param1);
            
            bubble.addView(ll);
        }else{
            
            // Outgoing variant: the picture wrapper is centered and added ahead of a weight-1
            // status layout.
            LinearLayout ll = new LinearLayout(context);
            int i = SActBase.dpToPx(25);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(i, i);
            ll.setGravity(Gravity.CENTER);
            ll.addView(picture,param1);
            
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_left));
            bubble.addView(ll,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            
            statusLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
            bubble.addView(statusLayout,param2);
            
            statusIcon = new ImageView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusLayout.addView(statusIcon,params2);
            
            // Maps status to the icon like the other outgoing bubbles.
            if(status == 1){
                statusIcon.setImageResource(R.drawable.sending_img_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                statusIcon.setAnimation(anim);
            }else if(status == 3){
                statusIcon.setImageDrawable(null);
            }else if(status == 5){
                statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
            }
            else if(status == 2){
                statusIcon.setImageDrawable(null);
            }
        }
    }
    
    /**
     * 
     * @param drawable   --文件类型的显示形式
     * @param status     --发送状态
     * @param sysread    --未读标记，1为已读，0为未读
     * @param filesize   --文件大小
     */
    public void setFileMessage(Drawable drawable,int status,int sysread,int filesize){
        // File message in a 100 x 63 dp bubble; the drawable is the file-type picture and filesize
        // is shown with a "KB" suffix outside the bubble.
        this.status = status;
        contentFrame = new FrameLayout(context);
        contentFrame.setId(11);
        LayoutParams params = new LayoutParams(SActBase.dpToPx(100),
                LayoutParams.WRAP_CONTENT);
        params.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,10);
        contentLayout.addView(contentFrame,params);
        RelativeLayout ontentLayout1 = new RelativeLayout(context);
        contentFrame.addView(ontentLayout1,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        bubble = new LinearLayout(context);
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(100),
                SActBase.dpToPx(63));
        bubble.setGravity(Gravity.CENTER);
        bubble.setPadding(0, SActBase.dpToPx(10), 0,0);
        ontentLayout1.addView(bubble, params1);
        
        picture = new ImageView(context);
        // The drawable is set as the view background, so it is stretched to the 82 or 84 x 53 dp
        // size given below.
        picture.setBackgroundDrawable(drawable);
        picture.setScaleType(ScaleType.FIT_XY);
        
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.content));
        textView.setTextSize(12);
        // Incoming file: unread dot and size text are overlaid in the content frame, the picture
        // sits in a right-style bubble.
        if(direction == 1){
            unreadIcon = new ImageView(context);
            unreadIcon.setImageResource(R.drawable.mm_chat_unreader);
            unreadIcon.setPadding(4, 0, 0, 0);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            contentFrame.addView(unreadIcon,params2);
            // Same order rule as in setVoice: the dot must exist first, and sysread 1 needs a
            // ChatRow tag.
            updateVoiceRead(sysread);
            
            textView.setGravity(Gravity.RIGHT);
            textView.setText(filesize+"KB  ");
            // Added without layout params, so the frame gives it default params; the text gravity
            // then puts the size at the right edge, for example "120KB  " with two trailing spaces
            // as a gap.
            contentFrame.addView(textView);
            
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_right));
            bubble.setGravity(Gravity.CENTER);
            
            LinearLayout ll = new LinearLayout(context);
            int i = SActBase.dpToPx(120);
            int j = SActBase.dpToPx(80);
            // 100-18 gives an 82 dp wide picture, leaving room for the bubble's frame inside its
            // 100 dp width.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(SActBase.dpToPx(100-18), SActBase.dpToPx(53));
            param1.gravity = Gravity.FILL;
            ll.addView(picture,param1);
            
            bubble.addView(ll);
        }else{
            
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_left));
            
            bubble.setGravity(Gravity.CENTER);
            
            LinearLayout ll = new LinearLayout(context);
            
            // 图片与发送状态叠放
            FrameLayout fl = new FrameLayout(context);
            
            ll.addView(fl,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            bubble.addView(ll);
            
            int i = SActBase.dpToPx(120);
            int j = SActBase.dpToPx(80);
            // 100-16 gives an 84 dp wide picture for the outgoing bubble.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(SActBase.dpToPx(100-16), SActBase.dpToPx(53));
            param1.gravity = Gravity.FILL;
            fl.addView(picture,param1);

            // ---文件状态布局
            statusLayout = new RelativeLayout(context);
            // Status layer matches the frame so CENTER_IN_PARENT puts the icon in the middle of
            // the picture.
            fl.addView(statusLayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            
            statusIcon = new ImageView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            statusLayout.addView(statusIcon,params2);
            
            //发送状态
            if(status == 1){
                statusIcon.setImageResource(R.drawable.sending_img_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                statusIcon.setAnimation(anim);
            }else if(status == 3){
                statusIcon.setImageDrawable(null);
            }else if(status == 5){
                statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
            }
            else if(status == 2){
                statusIcon.setImageDrawable(null);
            }
            
            textView.setGravity(Gravity.LEFT);
            // Leading space pads the left-aligned size text, for example " 120KB".
            textView.setText(" "+filesize+"KB");
            contentFrame.addView(textView);
        }
    }

    /**
     * Builds the 54 dp avatar column: a 34 dp square avatar centered over a single-line name label
     * with 4 dp margins and 8 dp below. It gets id 10, which the content frame uses as its anchor.
     */
    public void setAvatarAndName(Drawable drawable,String name){
        avatarFrame = new FrameLayout(context);
        avatarFrame.setId(10);
        int width = SActBase.dpToPx(54);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        int b = 34;
        int w = SActBase.dpToPx(b);
        int m = SActBase.dpToPx(4);
        int n = SActBase.dpToPx(8);
        
        avatar = new ImageView(context);
        avatar.setImageDrawable(drawable);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(w, w);
        param1.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(avatar,param1);
        
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(getResources().getColor(R.color.content));
        nameView.setBackgroundResource(R.drawable.chat_name_bg);
        nameView.setSingleLine(true);
        nameView.setTextSize(12);
        nameView.setGravity(Gravity.CENTER);
        nameView.setPadding(2, 0, 2, 0);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param2.setMargins(m, m, m, n);
        ll.addView(nameView,param2);
        
        LayoutParams params1 = new LayoutParams(width,LayoutParams.WRAP_CONTENT);
        // Incoming rows put the avatar at the left edge, outgoing rows at the right edge,
        // mirroring the RIGHT_OF/LEFT_OF choice in the content setters.
        params1.addRule(direction == 1?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.addView(avatarFrame, params1);
        // The column is added to the frame after the frame is placed; the order does not change
        // the result since the frame wraps its content.
        avatarFrame.addView(ll);
    }
    
    /**
     * Adds a full-width time separator with 10 dp side margins and sets extra top and bottom
     * padding on the whole row.
     */
    public void setTimeTip(String timeTip){
        setPadding(0, SActBase.dpToPx(5), 0, SActBase.dpToPx(8));
        TextView timeTipView = new TextView(context);
        timeTipView.setText(timeTip);
        timeTipView.setBackgroundResource(R.drawable.chat_tip_bg);
        timeTipView.setTextSize(12);
        timeTipView.setPadding(SActBase.dpToPx(15), 6, SActBase.dpToPx(15),6);
        // Fixed light grey-blue text colour, not taken from resources like the other texts.
        timeTipView.setTextColor(Color.rgb(0xbf, 0xcd, 0xce));
        timeTipView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(SActBase.dpToPx(10), SActBase.dpToPx(3), SActBase.dpToPx(10), SActBase.dpToPx(10));
        contentLayout.addView(timeTipView, params);
    }
    
    /**
     * Builds a text bubble whose size follows the measured text. With the wrap width set to 182
     * dp, a measured width under 174 dp gives a one-line bubble of text width plus 32 dp and 38 dp
     * high; otherwise the bubble is 206 dp wide and 16 dp taller than the text.
     */
    public void setTextMessage(String message,int status){
        
        contentView = new SLFTextView(context);
        contentView.setWrapWidth(SActBase.dpToPx(190- 16/2));
        contentView.setText(message);
        contentView.setTextSize(16);
        contentView.setTextColor(getResources().getColor(R.color.input_text));
        // Measurement must happen here, before the width and height are read below.
        contentView.updateLayout();
        
        int measureWidth = contentView.getWrapWidth() ;
        int measureHeight = contentView.getTextHeight();
        
        // 根据测量的文字宽高计算气泡尺寸（单位dp）
        int _width =  0;
        int _height =  0;
        // Example, taking density 2 and dpToPx(x) as x*2: measureWidth 200 px is below 348 px, so
        // _width = (200+64)/2 = 132 dp and _height = 38.
        if(measureWidth < SActBase.dpToPx(190-16)){
            _width = (int) ((measureWidth+16* SActBase.density*2)/SActBase.density);
            _height = 38;
        }else{
            _width = 16+190;
            // Example with density 2 and measureHeight 120 px: (32+120)/2 = 76 dp tall for a 206
            // dp wide bubble. Integer casts drop fractions of a dp.
            _height =(int) ((SActBase.dpToPx(16)+measureHeight)/SActBase.density);
        }
        
        // Stored before building so setMessageInfo can read it afterwards.
        this.status = status;
        contentFrame = new FrameLayout(context);
        contentFrame.setId(11);
        LayoutParams params = new LayoutParams(SActBase.dpToPx(_width),
                LayoutParams.WRAP_CONTENT);
        params.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,10);
        contentLayout.addView(contentFrame,params);
        RelativeLayout contentLayout1 = new RelativeLayout(context);
        contentFrame.addView(contentLayout1,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        bubble = new LinearLayout(context);
        
        LayoutParams params1 = new LayoutParams(SActBase.dpToPx(_width),
                SActBase.dpToPx(_height));
        bubble.setGravity(Gravity.CENTER);
        bubble.setPadding(0, SActBase.dpToPx(5), 0, SActBase.dpToPx(5));
        contentLayout1.addView(bubble, params1);
        
        if(direction == 1){
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_right));
            LinearLayout ll = new LinearLayout(context);
            // -1 is MATCH_PARENT, so the text fills the padded wrapper.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(-1, -1);
            ll.setPadding(SActBase.dpToPx(5), 0, SActBase.dpToPx(5), 0);
            ll.addView(contentView,param1);
            bubble.addView(ll);
        }else{
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(-1, -1);
            ll.setGravity(Gravity.CENTER);
            ll.setPadding(SActBase.dpToPx(5), 0, SActBase.dpToPx(5), 0);
            ll.addView(contentView,param1);
            bubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_chat_left));
            // This second call replaces the padding set above, leaving 5 dp on the left and none
            // on the right.
            ll.setPadding(SActBase.dpToPx(5),0, 0, 0);
            bubble.addView(ll);
            
            statusLayout = new RelativeLayout(context);
            
            statusIcon = new ImageView(context);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            statusLayout.addView(statusIcon,params2);
            // Status layout takes the remaining bubble width with weight 1, keeping its icon on
            // the right edge.
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
            bubble.addView(statusLayout,param2);
            
            //发送状态
            if(status == 1){
                statusIcon.setImageResource(R.drawable.sending_img_bg);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                statusIcon.setAnimation(anim);
            }else if(status == 3){
                
            }
            else if(status == 5){
                statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
            }
            else if(status == 2){
                statusIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * Adds the time and status column beside the bubble. The status label text comes from the
     * status field set by the earlier content setter, so this must run after that setter and after
     * addResendIcon if one is wanted.
     */
    public void setMessageInfo(String info,String remark){
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        this.remark = remark;
        statusText = new TextView(context);
        String t = null;
        switch(status){
        case 1:
            t = "发送中";
            break;
        case 2:
            t = "已发";
            break;
        case 3:
            t = "送达";
            break;
        case 4:
            // The tag is cast to ChatRow, so the tag must be a ChatRow or null when status is 4.
            ChatRow cm = (ChatRow) getTag();
            if(cm!=null&&(cm.type.equals("3")||cm.type.equals("0"))){
                t = "已读";
            }else{
                t = "已读";
            }
            break;
        case 5:
            t = "未发送";
            break;
        default:
            break;
        }
        // Status 0 or any value outside 1..5 leaves t null, shown as empty text.
        if(t==null){
            t="";
        }
        statusText.setText(t);
        statusText.setTextColor(getResources().getColor(R.color.small_text));
        statusText.setTextSize(12);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param1.gravity = Gravity.RIGHT;
        param1.setMargins(0, SActBase.dpToPx(3), 0, 0);
        
        //发送状态
        ll.addView(statusText,param1);
        TextView timeView = new TextView(context);
        timeView.setText(info);
        timeView.setPadding(5, 0, 5, 0);
        timeView.setTextColor(getResources().getColor(R.color.content));
        // Incoming rows use the other time background and hide the status label; INVISIBLE keeps
        // its space so the time stays at the same height.
        if(direction == 1){
            timeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.time_tip2));
            statusText.setVisibility(View.INVISIBLE);
        }else{
            timeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.time_tip));
            statusText.setVisibility(View.VISIBLE);
        }
        timeView.setTextSize(10);
        ll.addView(timeView,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        // Anchors to the resend icon (id 12) when present so the column sits outside it, otherwise
        // directly to the bubble frame (id 11).
        if (resendIcon != null) {
            params1.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,12);
        } else {
            params1.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,11);
        }
        
        contentLayout.addView(ll, params1);
        
        //remark 非空时不显示发送状态
        if(remark != null && remark.trim().length() > 0){
            statusText.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Null until a content setter has run.
     */
    public View getBubble(){
        return bubble;
    }
    
    
    /**
     * 更新未读红点
     * @param sysread 1为已读，0为未读
     */
    public void updateVoiceRead(int sysread){
        // Only incoming voice and file rows create unreadIcon, so other rows ignore the call.
        // Value 1 marks the tagged ChatRow as read and hides the dot, which needs a ChatRow tag; 0
        // shows the dot; other values leave visibility unchanged.
        if(unreadIcon!=null){
            if(sysread==1){
                ChatRow cm = (ChatRow) getTag();
                cm.sysRead="1";
                unreadIcon.setVisibility(View.GONE);
            }else if(sysread==0){
                unreadIcon.setVisibility(View.VISIBLE);
            }
            unreadIcon.invalidate();
        }
    }
    
    /**
     * Removes every child of the row, including any bubble or avatar already added, so it must be
     * the first builder called. It then adds a centered tip (id 9) and a new contentLayout below
     * it for the remaining builders; fields like bubble keep pointing at removed views.
     */
    public void setCenterText(String text){
        removeAllViews();
        tipLayout = new LinearLayout(context);
        tipLayout.setId(9);
        tipLayout.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        addView(tipLayout,-1,-2);
        
        centerText = new TextView(context);
        centerText.setText(text);
        centerText.setTextColor(getResources().getColor(R.color.content));
        centerText.setGravity(Gravity.CENTER);
        centerText.setPadding(0, 8, 0, 8);
        tipLayout.addView(centerText,-2,-2);
        
        contentLayout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW,9);
        addView(contentLayout,params);
    }
    
    // 添加重发图标
    public void addResendIcon() {
        // Creates the resend icon with id 12 placed on the outer side of the bubble (id 11); must
        // run after a content setter and before setMessageInfo so the info column can anchor to
        // it.
        resendIcon = new ImageView(context);
        resendIcon.setImageDrawable(getResources().getDrawable(R.drawable.msg_fail_icon));
        resendIcon.setId(12);
        // Padding goes on the side facing the bubble: left for incoming rows, right for outgoing
        // ones.
        if(direction == 1){//为消息接收者
            resendIcon.setPadding(SActBase.dpToPx(5), 2, 0, 2);
        } else {
            resendIcon.setPadding(0, 2, SActBase.dpToPx(5), 2);
        }
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(direction == 1?RelativeLayout.RIGHT_OF:RelativeLayout.LEFT_OF,11);
        contentLayout.addView(resendIcon,params2);
    }
    // 设置消息发送状态
    public void setStatus(int status) {
        // Always stores the value, but changes views only when statusIcon exists, which happens
        // only for outgoing content bubbles. When it does, statusText must already exist from
        // setMessageInfo unless a remark is set.
        this.status = status;
        if(statusIcon!=null){
            // Status 0 skips all view changes and only redraws the icon.
            if(status != 0){
                if(status == 1){
                    // Restarts the sending animation; 2, 3 and 5 clear it before changing the
                    // image.
                    statusIcon.setImageResource(R.drawable.sending_img_bg);
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
                    statusIcon.setAnimation(anim);
                    if(remark == null || remark.trim().length() == 0 ){
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("发送中");
                    }
                }else if(status == 2){
                    statusIcon.clearAnimation();
                    statusIcon.setImageDrawable(null);
                    if(remark == null || remark.trim().length() == 0 ){        
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("已发");
                    }
                }else if(status == 3){
                    statusIcon.clearAnimation();
                    statusIcon.setImageDrawable(null);
                    if(remark == null || remark.trim().length() == 0 ){
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("送达");
                    }
                }else if(status == 4){
                    if(remark == null || remark.trim().length() == 0 ){
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("已读");
                    }
                }else if(status == 5){
                    statusIcon.clearAnimation();
                    statusIcon.setImageDrawable(null);
                    // The image is cleared first, then replaced by the failure icon.
                    statusIcon.setImageResource(R.drawable.new_msg_fail_icon);
                    if(remark == null || remark.trim().length() == 0 ){
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("未发出");
                    }
                }
            }
            statusIcon.invalidate();
        }
    }
    
    /**
     * Null unless addResendIcon has run on this row.
     */
    public ImageView getResendIcon() {
        return resendIcon;
    }
    
    /**
     * @param mode 0为正常显示，1为隐藏内容并显示加载图标
     */
    public void setLoadingState(int mode) {
        // loadingIcon exists only on voice rows, so on every other row this call changes nothing,
        // not even the mode field.
        if(bubble!=null&&loadingIcon!=null){
            this.mode = mode;
            // Mode 0 hides the spinner and shows the direction-specific voice views again.
            if(mode==0){
                loadingIcon.setVisibility(View.GONE);
                
                if(direction == 1){
                    durationText.setVisibility(View.VISIBLE);
                    voiceIcon.setVisibility(View.VISIBLE);
                }else{
                    durationText.setVisibility(View.VISIBLE);    
                    statusLayout.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                }
                invalidate();
            }else if(mode==1){
                if(direction == 1){
                    durationText.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.GONE);
                }else{
                    durationText.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                }
                bubble.setGravity(Gravity.CENTER);
                
                loadingIcon.setVisibility(View.VISIBLE);
                invalidate();
            }
        }
    }

    public void setWidth(int paramInt) {
        // Only stored; nothing in this class uses it for layout.
        width = paramInt;
    }
}
