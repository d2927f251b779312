/*
 * Hosts child views that native code drives inside a RelativeLayout. Each constructor registers
 * the window through nativeInit. The public methods only pack an operation code and its arguments
 * into a Message for myHandler. The handler creates EditText children, caches them in the static
 * ViewMap by integer id, and applies position, visibility, text, length, input-type and enabled
 * changes to the view found under that id. Every request passes through one queue and is applied
 * in the order sent, so createChild must be queued before other calls for the same id. Other
 * requests for an id with no cached view are ignored. Text edits flow back to native code through
 * childTextChange.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public class  AndroidWindow extends RelativeLayout
{
    /**
     * Because it is static, every AndroidWindow instance shares it, so ids key views across all
     * windows; only cacheView and the delete case write to it, both on the handler's thread.
     */
    private static final HashMap<Integer,View> ViewMap = new HashMap<Integer, View>();
    /**
     * Operation codes carried in Message.what; the visibility and enable codes (1 to 3, 100, 101)
     * are the op values that select those actions when passed to showChild.
     */
    private static final int OP_SW_VISIBLE = 1;
    private static final int OP_SW_HIDE = 2;
    private static final int OP_SW_INVISIBLE = 3;
    private static final int OP_CREATE_VIEW = 4;
    private static final int OP_DELETE_VIEW = 5;
    private static final int OP_SET_POSITION = 6;
    private static final int OP_SET_TEXT= 7;
    private static final int OP_SET_TEXT_COUNT = 8;
    private static final int OP_SET_EDIT_MULT = 9;
    private static final int OP_SET_EDIT_PWD = 10;
    private static final int OP_SET_EDIT_INPUTNUM = 11;
    private static final int OP_SET_TEXT_SIZE = 12;
    private static final int OP_SET_EDIT_ENABLE = 100;
    private static final int OP_SET_EDIT_DISABLE = 101;
    /**
     * The only type for which OP_CREATE_VIEW builds a view, and the type the text, size and count
     * cases require before touching a view.
     */
    private static final int VIEW_TYPE_EDIT = 1;


    /**
     * Both constructors hand this window to native code right after layout setup, so inflating
     * from XML and building in code register the same way.
     */
    public AndroidWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        nativeInit(this);
    }

    public AndroidWindow(Context context)
    {
        super(context);
        nativeInit(this);
    }

    /**
     * The id rides in obj as a boxed Integer and the type in arg1, which the handler compares to
     * VIEW_TYPE_EDIT; any other type creates nothing.
     */
    public void createChild (int id,int type){
        Log.e("AndroidWindow","Java createChild:" + type + "id:" + id);
        Message msg = Message.obtain();
        msg.what = OP_CREATE_VIEW;
        msg.arg1 = type;
        msg.obj = id;
        myHandler.sendMessage(msg);
    }

    /**
     * The handler detaches the view from this layout and drops its id from ViewMap, after which
     * requests for that id are ignored until it is created again.
     */
    public void removeChild(int id) {
        Message msg = Message.obtain();
        msg.what = OP_DELETE_VIEW;
        msg.arg1 = 1;
        msg.obj = id;
        myHandler.sendMessage(msg);
    }
    /**
     * Packs the rectangle into a POS so one message carries all five values; for example (7, 10,
     * 20, 200, 40) places child 7 as a 200 by 40 box, 10 px from the left and 20 px from the top
     * of this window.
     */
    public void setChildPos(int id,int  ox, int oy,int width,int height) {
        Message msg = Message.obtain();
        msg.what = OP_SET_POSITION;
        msg.obj = new POS(id,ox,oy,width,height);
        myHandler.sendMessage(msg);
    }
    /**
     * op is sent unchanged as the message code, so it picks the handler case directly: 1 shows, 2
     * hides with GONE (no layout space kept), 3 hides but keeps the space, 100 and 101 enable or
     * disable.
     */
    public void showChild(int id, int op) {
        Log.e("Java AndroidWindow","showChild id2:"+id+" op:"+op);
        Message childMsg = myHandler.obtainMessage();
        childMsg.what =  op;
        childMsg.obj = id;
        myHandler.sendMessage(childMsg);
    }
     /**
      * Switches the child to numeric input through InputType.TYPE_CLASS_NUMBER.
      */
     public void setChildTextInput(int id) {
         Message childMsg = myHandler.obtainMessage();
         childMsg.what =  OP_SET_EDIT_INPUTNUM;
         childMsg.obj = id;
         myHandler.sendMessage(childMsg);
    }
    /**
     * The text is set only when type is VIEW_TYPE_EDIT and the cached view is an EditText; the
     * change also fires the child's text watcher, so native code receives the new text back
     * through childTextChange.
     */
    public void setChildText(int id,int type,String str) {
        Message msg = Message.obtain();
        msg.what = OP_SET_TEXT;
        msg.obj = new Object[]{id,type,str};
        myHandler.sendMessage(msg);
    }

    /**
     * nSize reaches EditText.setTextSize, which reads it in scaled pixels (sp).
     */
    public void setChildTextSize(int id, int type, int nSize) {
        Message msg = Message.obtain();
        msg.what = OP_SET_TEXT_SIZE;
        msg.obj = new Object[]{id,type,nSize};
        myHandler.sendMessage(msg);
    }

    /**
     * count becomes a LengthFilter that replaces any filters already on the field; with count 8, a
     * ninth typed character is rejected.
     */
    public void setChildTextCount(int id, int type, int count) {
        Message childMsg = Message.obtain();
        childMsg.what = OP_SET_TEXT_COUNT;
        childMsg.obj = new Object[]{id,type,count};
        myHandler.sendMessage(childMsg);
    }
   /**
    * Called only from the create case, on the handler's thread; putting an id that is already
    * cached replaces the map entry while the older view stays attached to the layout.
    */
   private void cacheView(View view,int id)
   {
        ViewMap.put(id, view);
   }

    /**
     * Turns a single-line field into a multi-line one at most 50 lines tall, with text anchored
     * top-left.
     */
    public void setChildTextMult(int id)
    {
        Message Msg = Message.obtain();
        Msg.what = OP_SET_EDIT_MULT;
        Msg.obj = id;
        myHandler.sendMessage(Msg);
    }

    /**
     * Masks the field's characters through PasswordTransformationMethod.
     */
    public void setChildTextPWD(int id)
    {
        Message Msg = Message.obtain();
        Msg.what = OP_SET_EDIT_PWD;
        Msg.obj = id;
        myHandler.sendMessage(Msg);
    }
    
    /**
     * Built without an explicit Looper, so it binds to the Looper of the thread that constructs
     * the window; every view change below runs there, while the public methods only enqueue
     * messages.
     */
    private Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Log.e("window", "--new Handler-lib");
            switch(msg.what)
            {
                case OP_SW_VISIBLE:
                {
                    // obj holds a boxed Integer, unboxed here for the lookup.
                    View view = ViewMap.get((int)msg.obj);
                    if(view != null){
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case OP_SW_HIDE:
                {
                    View view = ViewMap.get((int)msg.obj);
                    if(view != null){
                        view.setVisibility(View.GONE);
                    }
                }
                break;
                case OP_SW_INVISIBLE:
                {
                    View view = ViewMap.get((int)msg.obj);
                    if(view != null){
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                break;
                case OP_DELETE_VIEW:

                {

                   // Looks up with the boxed obj directly; it is an Integer, so it matches the
                   // keys stored by cacheView.
                   View view = ViewMap.get(msg.obj);
                   if(view != null)
                   {
                       removeView(view);
                       ViewMap.remove(msg.obj);
                   }
                }
                break;
                case OP_CREATE_VIEW:
                {
                    // New fields start single-line, with no padding and a white background, and
                    // are attached before being cached so that later requests can find them.
                    if (msg.arg1 == VIEW_TYPE_EDIT) {
                        EditText mEditText = new EditText(getContext());
                        mEditText.setSingleLine();
                        mEditText.setPadding(0, 0, 0, 0);
                        mEditText.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); //动态设置背景色
                        // addView without params gives RelativeLayout's default wrap-content
                        // LayoutParams, which the position case later casts and adjusts.
                        AndroidWindow.this.addView(mEditText);
                        mEditText.addTextChangedListener(new MyTextWatcher((int) msg.obj)); //当EditText文本别修改的时候，回调childTextChange，锦用于文本内容发送改变
                        AndroidWindow.this.cacheView(mEditText, (int) msg.obj);
                    }
                }
                break;
                case OP_SET_POSITION: {
                    POS pos = (POS) msg.obj;
                    View editText = ViewMap.get(pos.id);
                    if (editText != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();//得到EditText的布局属性
                        // No layout rules are set, so the margins measure from this window's
                        // top-left corner.
                        lp.width = pos.width;
                        lp.height = pos.height;
                        lp.leftMargin = pos.ox;
                        lp.topMargin = pos.oy;
                        editText.setLayoutParams(lp);
                    }
                }
                    break;
                case OP_SET_TEXT: {
                    Object[] objs = (Object[]) msg.obj;
                    int id = (int) objs[0];
                    int viewType = (int) objs[1];
                    String str = (String) objs[2];
                    View activeEdit = ViewMap.get(id);
                    // A null lookup fails instanceof, so text sent for an unknown id is skipped.
                    if (viewType == VIEW_TYPE_EDIT && activeEdit instanceof EditText) {
                        ((EditText) activeEdit).setText(str);
                    }
                }
                    break;
                case OP_SET_TEXT_SIZE:
                {
                    Object[] objs = (Object[])msg.obj;
                    int nSize = (int)objs[2];
                    View activeEdit =  ViewMap.get((int)objs[0]);
                    if((int)objs[1] == VIEW_TYPE_EDIT&& activeEdit instanceof EditText) {
                        ((EditText)activeEdit).setTextSize(nSize);
                    }
                }
                break;
                case OP_SET_TEXT_COUNT:
                {
                    Object[] objs = (Object[])msg.obj;
                    int count = (int)objs[2];
                    View activeEdit =  ViewMap.get((int)objs[0]);
                    if((int)objs[1] == VIEW_TYPE_EDIT&& activeEdit instanceof EditText) {
                        ((EditText)activeEdit).setFilters(new InputFilter[] { new InputFilter.LengthFilter(count) });
                    }
                }
                break;
                case OP_SET_EDIT_MULT:
                {
                    View activeEdit =  ViewMap.get((int)msg.obj);
                    if(activeEdit!=null&& activeEdit instanceof EditText) {
                        Log.e("handle", "edit mult");
                        ((EditText)activeEdit).setSingleLine(false);
                        ((EditText)activeEdit). setMaxLines(50);
                        ((EditText)activeEdit).setGravity(Gravity.TOP | Gravity.LEFT);
                    }
                }
                break;
                case OP_SET_EDIT_INPUTNUM:
                {
                    View activeEdit =  ViewMap.get((int)msg.obj);
                    if(activeEdit!=null&& activeEdit instanceof EditText) {
                        ((EditText)activeEdit).setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                break;
                case OP_SET_EDIT_PWD:
                {
                    View pwd =  ViewMap.get((int)msg.obj);
                    if(pwd!=null&& (pwd instanceof TextView)) {
                        ((EditText)pwd).setTransformationMethod(PasswordTransformationMethod.getInstance());

                    }
                }
                break;
                case OP_SET_EDIT_ENABLE:
                {
                    // Enable and disable act on any cached view, not only an EditText.
                    View view = ViewMap.get((int)msg.obj);
                    if(view != null) {
                        view.setEnabled(true);
                    }
                }
                break;
                case OP_SET_EDIT_DISABLE:
                {
                    View view = ViewMap.get((int)msg.obj);
                    if(view != null) {
                        view.setEnabled(false);
                    }
                }
                break;

            }
        }
    };


    public static native void nativeInit(Object window);

    /**
     * Native receiver for text changes, called with the child id and the field's full current
     * text.
     */
    private native void childTextChange(int id,String text);
    //for edit text change event
    private class MyTextWatcher implements TextWatcher {
        /**
         * The id the field was cached under, letting native code tell which child changed.
         */
        int uid;
        public MyTextWatcher(int id) {
            uid = id;
        }
        /**
         * Runs after every change, whether typed or set through OP_SET_TEXT, and sends the whole
         * text rather than the changed range.
         */
        @Override
        public void afterTextChanged(Editable s) {
            childTextChange(uid,s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Carries the setChildPos arguments in one Message obj; the no-argument constructor leaves all
     * fields zero.
     */
    private static class POS{
        public int id;
        public int ox;
        public int oy;
        public int width;
        public int height;
        public POS(){

        }
        public POS(int i,int x,int y,int w, int h){
            height = h;
            id = i;
            ox  = x;
            oy  = y;
            width = w;
        }
    }
}
