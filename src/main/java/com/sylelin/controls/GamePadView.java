/*
 * Draws a virtual gamepad over the game screen and turns touches on it into key events for a
 * BaseRunner listener. A subclass's initLayout fills the key-name table and the dpad code arrays
 * during construction. loadLayout then walks an XML layout, works out positions with parseValue
 * and resolveAnchor, loads bitmaps with loadBitmap, and adds one sprite per dpad, key, menu or btn
 * element. onTouchEvent hit-tests every pointer against the sprites and routes each hit to a press
 * or release helper, which updates the sprite, sends key events and requests a redraw. draw paints
 * the same sprites in list order.
 */
package com.sylelin.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.common.util.AppUtils;
import com.sylelin.common.util.LayoutNode;
import com.sylelin.host.BaseRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class GamePadView extends View {
    /**
     * Key events sent to the listener use STATE_IDLE when a key goes down and STATE_RELEASED when
     * it goes up.
     */
    public static final int STATE_IDLE = 0x00;
	public static final int STATE_PRESSED = 0x01;
	public static final int STATE_RELEASED = 0x01;
	public static final int STATE_HELD = 0x02;
	public static final int MODE_TAP = 0x02;
	public static final int MODE_DRAG = 0x02;
    static int DEFAULT_MODE = 1;
    static int NONE_MODE = 0;
	
    int padWidth;
    int padHeight;
    int padX;
    int padY;
    /**
     * Scale factors read from the ui element; the game_right anchor is padX plus scaleX times
     * padWidth.
     */
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    boolean dirty;
    private int state;
    private BaseRunner inputListener;
	/**
	 * Filled by the subclass's initLayout; maps an element's value attribute to the key code that
	 * getKeyCode returns.
	 */
	Hashtable keyCodeMap = new Hashtable();
	/**
	 * Sprites in layout order: a hit test returns the first match, and draw paints later entries
	 * over earlier ones.
	 */
	private ArrayList sprites = new ArrayList();
	Paint paint = new Paint();
    Bitmap image;
    /**
     * Set by initLayout. dpadDirections holds four codes numbered as getDirection counts (left,
     * up, right, down), and dpadKeyCodes holds eight codes indexed by Dpad8Sprite.getIndex.
     */
    int[] dpadDirections;
    int[] dpadKeyCodes;
    /**
     * Four-way dpad slot chosen by selectDirection, in the order up, down, left, right.
     */
    int dirIndex = 0;
    int touchDown = 0;
    int touchMove = 0;
    /**
     * Last 8-way dpad that was hit, kept so onTouchEvent can release it once no pointer is on a
     * sprite.
     */
    Sprite activeSprite;
	protected Activity activity;
	Vibrator vibrator;
	/**
	 * Size factor for sprites, bitmaps and anchor offsets. The constructor replaces it with the
	 * screen density divided by 1.5: a density of 3.0 gives 2.0, and a density of 1.5 gives 1,
	 * which skips bitmap rescaling.
	 */
	private float scale = 1.0f / 2;
	String appName;
	String appVersion;
	public GamePadView(Activity activity, String appName, String appVersion) {
		super(activity);
		this.appName = appName;
		this.appVersion = appVersion;
		this.activity = activity;
		scale = AppUtils.getDensity(activity) / 1.5f;
		setFocusable(true);
        setFocusableInTouchMode(true);
		// initLayout runs inside this constructor, before any subclass constructor body or
		// subclass field initializer, so it may rely only on fields declared here.
		initLayout();
		vibrator = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE); 
	}

	abstract void initLayout();
	
    /**
     * Must be set before the first touch, because the press and release helpers call the listener
     * without a null check.
     */
    public void setListener(BaseRunner runner){
		inputListener = runner;
	}
    
    public Bitmap getImage() {
        return image;
    }
	/**
	 * Parse and load errors are printed and swallowed, and any sprites added before the failure
	 * stay in place.
	 */
	public void loadLayout(String xml) {
		try {
			LayoutNode root = LayoutNode.parse(xml);
			if(root != null){
				parseElement(root);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Evaluates a layout expression to pixels and recurses into nested arguments. Arguments are
	 * split at the first comma (scale_center also splits at the second), so only the last argument
	 * may itself contain commas. Plain numbers go to AppUtils.parseFloat.
	 */
	public float parseValue(String value) {
        float field = 0;
        if(value.startsWith("screen_height")){
        	field = AppUtils.getScreenHeight(activity);
        }else if(value.startsWith("screen_width")){
        	field = AppUtils.getScreenWidth(activity);
        }else if(value.startsWith("scale_center")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String exprLeft = expr.substring(0, ix);
        	int ix2 = expr.indexOf(',', ix + 1);
        	String exprTop = expr.substring(ix + 1, ix2);
        	String exprHeight = expr.substring(ix2 + 1, expr.length());
        	float left = parseValue(exprLeft);
        	float top = parseValue(exprTop);
        	float center = parseValue(exprHeight) * top;
        	field = (left - center) / 2;
        }else if(value.startsWith("scale")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String expr1 = expr.substring(0, ix);
        	String expr2 = expr.substring(ix + 1, expr.length());
        	float er1 = parseValue(expr1);
        	float er2 = parseValue(expr2);
        	// scale(10,4) gives 10 / 4 = 2.5.
        	field = er1/er2;
        }else if(value.startsWith("center")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String expr1 = expr.substring(0, ix);
        	String expr2 = expr.substring(ix + 1, expr.length());
        	// The offset is used as written, without scale. The anchor is resolved with an empty
        	// address, so only the screen_* and game_* anchors give a non-zero value. On an
        	// 800-pixel-wide screen, center(screen_width,200) gives (800 - 200) / 2 = 300.
        	int maxBound = AppUtils.parseInt(expr2);
        	field = (resolveAnchor(expr1, "") - maxBound) / 2;
        }else if(value.startsWith("topTo")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String expr1 = expr.substring(0, ix);
        	String expr2 = expr.substring(ix + 1, expr.length());
        	// The offset is multiplied by scale: with scale 0.5, topTo(ok,20) gives the y of
        	// sprite ok minus 10.
        	float er1 = AppUtils.parseFloat(expr2) * scale;
        	field = resolveAnchor(expr1, value) - er1;
        }else if(value.startsWith("leftTo")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String expr1 = expr.substring(0, ix);
        	String expr2 = expr.substring(ix + 1, expr.length());
        	float er1 = AppUtils.parseFloat(expr2) * scale;
        	field = resolveAnchor(expr1, value) - er1;
        }else if(value.startsWith("rightTo")){
        	String expr = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
        	int ix = expr.indexOf(',');
        	String expr1 = expr.substring(0, ix);
        	String expr2 = expr.substring(ix + 1, expr.length());
        	float er1 = AppUtils.parseFloat(expr2) * scale;
        	// rightTo adds the scaled offset to the anchor, whereas topTo and leftTo subtract it.
        	field = er1 + resolveAnchor(expr1, value);
        }else{
        	field = AppUtils.parseFloat(value);
        }
		return field;
	}
	
	/**
	 * Returns the first sprite in layout order whose contains accepts the point, or null if none
	 * does.
	 */
	private Sprite findSpriteAt(float x, float y) {
        for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
        	Sprite sprite = (Sprite) iterator.next();
        	if(sprite.contains(x, y))
        		return sprite;
        }
        return null;
    }
	
    /**
     * Handles the element itself, then its children, so the tree is walked depth-first in document
     * order. Widths and heights are multiplied by scale, while x and y come from parseValue
     * unscaled. Because spritesById is filled as elements are visited, a sprite that a later
     * anchor refers to must come earlier in the document.
     */
    private void parseElement(LayoutNode elem) {
		String tag = elem.getTag();
		if(tag.equals("ui")){
			// The ui element sets the pad geometry that the game_left and game_right anchors read,
			// so it must come before the elements that use them.
			padWidth = (int) parseValue(elem.getAttribute("width"));
			padHeight = (int) parseValue(elem.getAttribute("height"));
			scaleX = parseValue(elem.getAttribute("sx"));
			scaleY = parseValue(elem.getAttribute("sy"));
			padX = (int) parseValue(elem.getAttribute("x"));
			padY = (int) parseValue(elem.getAttribute("y"));
			String imgFile = elem.getAttribute("img");
			image = loadBitmap(imgFile);
		}
		else if(tag.equals("dpad")){
			int width = AppUtils.parseInt(elem.getAttribute("width"));
			int height = AppUtils.parseInt(elem.getAttribute("height"));
			int x = (int) parseValue(elem.getAttribute("x"));
			int y = (int) parseValue(elem.getAttribute("y"));
			String imgFile = elem.getAttribute("img");
			String id = elem.getAttribute("id");
			String type = elem.getAttribute("type");
			Sprite dpad = null;
			// Any type other than dpad_4 or dpad_8 leaves dpad null, and the element adds nothing.
			if(type.startsWith("dpad_4")){
				dpad = new Dpad4Sprite(width * scale, height * scale);
			}else if(type.startsWith("dpad_8")){
				dpad = new Dpad8Sprite(width * scale, height * scale);
			}
			if(!AppUtils.isEmpty(id) && dpad != null)
				spritesById.put(id, dpad);
			if(sprites != null && dpad != null){
				dpad.show();
				dpad.setPosition(x, y);
				if(!AppUtils.isEmpty(imgFile)){
					dpad.setBitmap(loadBitmap(imgFile));
				}
				sprites.add(dpad);
			}
		}
		else if(tag.equals("key")){
			String id = elem.getAttribute("id");
			int width = AppUtils.parseInt(elem.getAttribute("width"));
			int height = AppUtils.parseInt(elem.getAttribute("height"));
			int x = (int) parseValue(elem.getAttribute("x"));
			int y = (int) parseValue(elem.getAttribute("y"));
			String label = elem.getAttribute("name");
			KeySprite sprite = new KeySprite(width * scale, height * scale);
			sprite.setLabel(label);
			sprite.setPosition(x, y);
			sprite.show();
			// An empty value gives key code 0, which the press and release helpers treat as no
			// key.
			sprite.setKeyCode(getKeyCode(elem.getAttribute("value")));
			sprites.add(sprite);
			if (!AppUtils.isEmpty(id)) {
				spritesById.put(id, sprite);
			}
		} else if (tag.equals("menu")) {
			String id = elem.getAttribute("id");
			int width = AppUtils.parseInt(elem.getAttribute("width"));
			int height = AppUtils.parseInt(elem.getAttribute("height"));
			int x = (int) parseValue(elem.getAttribute("x"));
			int y = (int) parseValue(elem.getAttribute("y"));
			String imgFile = elem.getAttribute("img");
			MenuSprite sprite = new MenuSprite(width * scale, height * scale);
			sprite.setPosition(x, y);
			sprite.show();
			if (!AppUtils.isEmpty(imgFile)) {
				sprite.setBitmap(loadBitmap(imgFile));
			}
			sprites.add(sprite);
			if (!AppUtils.isEmpty(id)) {
				spritesById.put(id, sprite);
			}
		} else if (tag.equals("btn")) {
			String id = elem.getAttribute("id");
			int width = AppUtils.parseInt(elem.getAttribute("width"));
			int height = AppUtils.parseInt(elem.getAttribute("height"));
			int x = (int) parseValue(elem.getAttribute("x"));
			int y = (int) parseValue(elem.getAttribute("y"));
			String label = elem.getAttribute("name");
			ButtonSprite sprite = new ButtonSprite(width * scale, height * scale);
			sprite.setLabel(label);
			sprite.setPosition(x, y);
			sprite.show();
			sprite.setKeyCode(getKeyCode(elem.getAttribute("value")));
			sprites.add(sprite);
			if (!AppUtils.isEmpty(id)) {
				spritesById.put(id, sprite);
			}
		}
		LayoutNode[] children = LayoutNode.toArray(elem.getChildren());
		if(children != null){
			for (LayoutNode elem2 : children) {
				parseElement(elem2);
			}
		}
	}
    
    /**
     * A non-empty name must be a key of keyCodeMap, because the looked-up value is unboxed
     * directly.
     */
    private int getKeyCode(String key){
    	if(AppUtils.isEmpty(key)){
    		return 0;
    	}
    	return (Integer) keyCodeMap.get(key);
    }

	/**
	 * Shows or hides every sprite except MenuSprite instances, so the menu control stays visible
	 * and can reopen the pad.
	 */
	private void updateSprites(boolean visible) {
		for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
			Sprite sprite = (Sprite) iterator.next();
			if (!(sprite instanceof MenuSprite)) {
				if (visible) {
					sprite.show();
				} else {
					sprite.hide();
				}
			}
		}
		refresh();
	}

	/**
	 * The screen_* and game_* handles win whatever the address is. Otherwise the handle must be
	 * the id of an already parsed sprite, and the address prefix picks its top, bottom, left or
	 * right edge. If nothing matches, the result is 0.
	 */
	public int resolveAnchor(String anchorHandle, String anchorAddr) {
		int resolved = 0;
		if (anchorHandle.startsWith("screen_height")) {
			resolved = AppUtils.getScreenHeight(activity);
		} else if (anchorHandle.startsWith("screen_width")) {
			resolved = AppUtils.getScreenWidth(activity);
		} else if (anchorHandle.startsWith("game_right")) {
			resolved = (int) (padX + scaleX * padWidth);
		} else if (anchorHandle.startsWith("game_left")) {
			resolved = padX;
		} else if (anchorAddr.startsWith("topTo")) {
			resolved = ((Sprite) spritesById.get(anchorHandle)).getY();
		} else if (anchorAddr.startsWith("bottomTo")) {
			resolved = ((Sprite) spritesById.get(anchorHandle)).getY()
					+ ((Sprite) spritesById.get(anchorHandle)).getHeight();
		} else if (anchorAddr.startsWith("leftTo")) {
			resolved = ((Sprite) spritesById.get(anchorHandle)).getX();
		} else if (anchorAddr.startsWith("rightTo")) {
			resolved = ((Sprite) spritesById.get(anchorHandle)).getX()
					+ ((Sprite) spritesById.get(anchorHandle)).getWidth();
		}
		return resolved;
	}
	private Hashtable spritesById = new Hashtable();
    /**
     * A path starting with assets:\\ is opened from the app assets once that prefix is stripped.
     * Any other path is read as a mingvm_ui/ entry of the app's archive through
     * AppUtils.readZipEntry. The result is resized by scale. Returns null for an empty path or
     * when any step throws.
     */
    Bitmap loadBitmap(String addr) {
    	Bitmap bitmap = null;
    	if(AppUtils.isEmpty(addr)){
    		return null;
    	}
    	try {
    		if(addr.startsWith("assets:\\")){
        		InputStream ins = activity.getAssets().open(addr.substring(8));
                bitmap = BitmapFactory.decodeStream(ins);
                ins.close();
        	} else{
        		byte[] data = AppUtils.readZipEntry("/sdcard/mingvm/apps/" + appName + "/" + appName + appVersion, "mingvm_ui/" + addr);
        		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        	}
    		if(scale != 1){
	    		bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), true);
	    	}
		}
		catch (Exception e) {
			System.out.println(addr);
			e.printStackTrace();
		}
    	return bitmap;
    }

    /**
     * postInvalidate may be called from any thread, so touch handlers can request a redraw
     * directly.
     */
    public void refresh(){
    	postInvalidate();
    }

	public final int getState() {
		return state;
	}

	@Override
	public void draw(Canvas g) {
		// Save and restore undo the clip that KeySprite.draw replaces, so that clip does not
		// outlast this pass.
		g.save();
		for (Iterator iterator = sprites.iterator(); iterator.hasNext();) {
			Sprite sprite = (Sprite) iterator.next();
			if(sprite != null){
				sprite.draw(g, paint);
			}
		}
		g.restore();
	}

	/**
	 * Sets the value returned by getState to STATE_IDLE; no other method here assigns it.
	 */
	public void resetState() {
		state = STATE_IDLE;
	}
	
	public final void onLayoutReady(){
	
	}
	
	

	public int getPadX() {
		return padX;
	}
  
	public int getPadY() {
		return padY;
	}
  
	public int getPadWidth() {
		return padWidth;
	}
  
	public int getPadHeight() {
		return padHeight;
	}
	
	public float getPadScaleY() {
		return scaleY;
	}
	public float getPadScaleX() {
		return scaleX;
	}

	/**
	 * Runs on every press or move over an 8-way dpad. selectAt picks the slot under the point, and
	 * a getIndex of -1 gives key code 0. The code stored on the sprite is sent as released before
	 * the new code is sent as pressed, so sliding between slots hands one key over to the next;
	 * the new code is then stored for the following call.
	 */
	private boolean pressDpad(Sprite sprite, float x, float y){
		int keyCode = 0;
		sprite.onPress();
		((Dpad8Sprite) sprite).selectAt(x, y);
		int dpadIndex = ((Dpad8Sprite) sprite).getIndex();
		keyCode = dpadIndex != -1 ? dpadKeyCodes[dpadIndex] : 0;
		inputListener.onKeyEvent(sprite.getKeyCode(), STATE_RELEASED);
		inputListener.onKeyEvent(keyCode, STATE_IDLE);
		sprite.setState(keyCode);
		refresh();
		return true;
	}
	/**
	 * Unlike releaseIfPressed, this resets the sprite without checking pressed and clears its
	 * stored code; onTouchEvent uses it for the 8-way dpad.
	 */
	private boolean releaseButton(Sprite sprite){
		int keyCode = sprite.getKeyCode();
		sprite.reset();
		if (keyCode != 0) {
			inputListener.onKeyEvent(keyCode, STATE_RELEASED);
			sprite.setState(0);
		}
		refresh();
		return true;
	}
	/**
	 * Acts only on the first contact, so move events over a held sprite send nothing. xp and yp
	 * are the touch position as fractions of the sprite's size, 0 to 1 inside it. ButtonSprite and
	 * MenuSprite leave keyCode at 0, so they send no key event and the method returns false.
	 */
	private boolean pressSprite(Sprite sprite, float x, float y) {
		boolean processed = false;
		if (!sprite.pressed) {
			int keyCode = 0;
			float xp = (x - sprite.getX()) / sprite.getWidth(); 
			float yp = (y - sprite.getY()) / sprite.getHeight(); 
			sprite.onPress();
			if (sprite instanceof ButtonSprite) {
				handleBackKey(sprite.getAction());
			} else if (sprite instanceof MenuSprite) {
				// Toggling the menu shows or hides every other sprite through updateSprites.
				boolean open = !((MenuSprite) sprite).isOpen(); 
				((MenuSprite) sprite).setOpen(open);
				updateSprites(((MenuSprite) sprite).isOpen());
				refresh();
			} else if (sprite instanceof Dpad4Sprite) {
				keyCode = selectDirection(xp, yp);
				((Dpad4Sprite) sprite).setDirection(dirIndex);
			} else {
				keyCode = sprite.getAction();
			}
			sprite.setState(keyCode);
			if (keyCode != 0) {
				inputListener.onKeyEvent(keyCode, STATE_IDLE);
				processed = true;
			}
			refresh();
		}
		
		return processed;
	}
	// 0 = left, 1 = up, 2 = right, 3 = down, relative to the sprite's center
	private int getDirection(float xp, float yp){
		// Moves the origin to the sprite's centre, and a tie goes to the horizontal axis. For
		// example, xp 0.9 and yp 0.4 become 0.4 and -0.1, so the result is 2.
		xp -= 0.5f;
		yp -= 0.5f;
		int direction = 0;
		if(Math.abs(xp) >= Math.abs(yp)){
			direction = xp < 0 ? 0 : 2;
		}else{
			direction = yp < 0 ? 1 : 3;
		}
		return direction;
	}
	/**
	 * Returns the key code for the touched quarter and records its slot in dirIndex. A touch on
	 * the left quarter gives dpadDirections[0] and dirIndex 2. If two directions share a code, the
	 * first matching branch wins.
	 */
	private int selectDirection(float xp, float yp){
		int direction = dpadDirections[getDirection(xp, yp)];
		if(direction == dpadDirections[1]){
			dirIndex = 0;
		}else if(direction == dpadDirections[3]){
			dirIndex = 1;
		}else if(direction == dpadDirections[0]){
			dirIndex = 2;
		}else if(direction == dpadDirections[2]){
			dirIndex = 3;
		}
		return direction;
	}
	/**
     * Releases the sprite if it is pressed.
     *@param sprite
     *            the sprite to release
     * @return true if a key event was sent
     */
	private boolean releaseIfPressed(Sprite sprite) {
		boolean processed = false;
		if (sprite.pressed) {
			int keyCode = sprite.getKeyCode();
			sprite.reset();
			// A code of 0 marks a sprite with no key, so nothing is sent and the method returns
			// false.
			if (keyCode != 0) {
				inputListener.onKeyEvent(keyCode, STATE_RELEASED);
				processed = true;
			}
			refresh();
		}
		return processed;
	}

	/**
	 * An action of 1 tells the listener to exit and then finishes the activity; any other value
	 * does nothing.
	 */
	private void handleBackKey(int keyCode) {
		if (keyCode == 1) {
			inputListener.exit();
			activity.finish();
		}
	}

	/**
	 * record is not used; the position comes from TouchUtils for pointer index src.
	 */
	private float getPointerX(MotionEvent event, int src, boolean record){
		return TouchUtils.getX(event, src);
	}
	
	private float getPointerY(MotionEvent event, int src, boolean record){
		return TouchUtils.getY(event, src);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index from multi-touch actions. Up, outside and pointer-up
		// count as releases; every other action, including down and move, counts as a press.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// These are the coordinates of pointer index 0, which the dpad release check below
		// compares against.
		float x = event.getX();
		float y = event.getY();
		boolean pressing = false;
		boolean bReleased;
		switch(action){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
	    case MotionEvent.ACTION_POINTER_UP:
			bReleased = true;
			break;
		default:
			bReleased = false;
			break;
		}
		boolean bPressed = !bReleased;
        int count = TouchUtils.getPointerCount(event);
        boolean processed = false;
        Sprite sprite = null;
        // Each pointer is hit-tested on its own, so several controls can be held at once.
        // processed keeps the result of the last pointer that was handled, and sprite keeps the
        // last pointer's hit.
        for (int i = 0; i < count; i++) {
        	float x_ = getPointerX(event, i, false);
        	float y_ = getPointerY(event, i, false);
            sprite = findSpriteAt(x_, y_);
            if (sprite != null) {
            	if (sprite instanceof Dpad8Sprite) {
                    activeSprite = sprite;
                    if (bPressed) {
                        processed = pressDpad(sprite, x_, y_);
                        pressing = true;
                    } else if (bReleased) {
                    	// With one pointer the dpad is released. With more than one, it is
                    	// released only if this pointer's position differs from pointer 0's;
                    	// otherwise the touch is just marked as handled.
                    	if(count == 1){
                    		processed = releaseButton(sprite);
                    		pressing = true;
                    	}else if (x_ != x || y_ != y) {
							processed = releaseButton(sprite);
							pressing = true;
						}else{
							pressing = true;
						}
                    }
                } else {
                	if (bPressed) {
						processed = pressSprite(sprite, x_, y_);
						pressing = true;
					} else if (bReleased) {
						processed = releaseIfPressed(sprite);
						pressing = true;
					}
                }
            }
        }
        // The remembered dpad is released when no pointer hit a sprite or when the only pointer
        // went up, so a finger sliding off the dpad still ends its key.
        if((!pressing || (bReleased && count == 1)) && activeSprite != null){
        	releaseButton(activeSprite);
        	activeSprite = null;
        }
        // A miss on the last pointer still requests a redraw.
        if(sprite == null){
        	refresh();
        }
        // Touches that no sprite handled are passed on to the listener.
        processed = processed ? true : inputListener.onTouchEvent(event);
        return processed;
	}
}
