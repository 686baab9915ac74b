/*
 * Shows a list of supporters fetched from a server, together with a dialog for becoming one.
 * create() builds the exit button, the support button, a header and a scroll list covered by a
 * spinning loader, and then requests the list. Responses come back through ResponseList, which
 * hands non-empty bodies to the render thread. There, handleHttpResponsePass parses the JSON and
 * fills the list. DonateDialog starts a purchase and, if purchaseSuccess is set, sends the name
 * and message and inserts the new row directly under the header.
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.game.HttpSyncMgr;
import de.ralmenia.castleartillery.game.HttpSyncMgr.ActionType;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.OptionScreen;
import de.ralmenia.castleartillery.utils.BetterImageButton;
import de.ralmenia.castleartillery.utils.CloseKeyboardOnEnter;
import de.ralmenia.castleartillery.utils.GameDialog;
import de.ralmenia.castleartillery.utils.Log;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

import java.util.HashMap;

import org.json.JSONObject;

public class SponsorScreen extends OptionScreen{

	/**
	 * Static flag that this class reads and resets after a confirmed dialog; nothing shown here
	 * sets it to true.
	 */
	public static boolean purchaseSuccess = false;
	VerticalGroup sponsorTable;
	/**
	 * Spinner overlaid on the list until the sponsor response arrives; it is never removed if the
	 * request fails.
	 */
	Container<Image> loadingKnop;
	
	TextField nameInputField;
	TextField msgInputField;
	
	@Override
	public void create() {
		table.defaults().expand().fill();
		
		BetterImageButton buttonExit = new BetterImageButton(Assets.skin.getDrawable("exitBtn"), Assets.skin.getDrawable("exitBtnDown"));
		buttonExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onBackPress();
				event.handle();
			}
		});
		
		buttonExit.setSize(ScreenMgr.getH(0.13f), ScreenMgr.getH(0.13f));
		// Anchored by its top-left corner at 93% of screen height, near the left edge.
		buttonExit.setPosition(ScreenMgr.getWMin(0.01f), ScreenMgr.getH(0.93f),Align.topLeft);
		table.addActor(buttonExit);
		
		TextButton donateBtn = new WoodenTextButton(Messages.getString("SupportBtn"));
		donateBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				new DonateDialog();
			}
		});
		
		table.add(donateBtn).pad(ScreenMgr.getH(0.01f)).width(ScreenMgr.getWMin(0.4f)).row();
		
		Label head = newLabel(Messages.getString("SupportOther"));
		head.setFontScale(ScreenMgr.getScaleD(1));
		head.setAlignment(Align.bottom);
		table.add(head).row();
		
		Stack stack = new Stack();
		sponsorTable = new VerticalGroup();
		sponsorTable.align(Align.topLeft);
		ScrollPane scrollPane = new ScrollPane(sponsorTable, Assets.skin);
		scrollPane.setOverscroll(false, false);
		stack.add(scrollPane);
		Image loadingKnopImg = new Image(Assets.skin.getAtlas().findRegion("circle"));
		loadingKnopImg.setOrigin(Align.center);
		// Spins one full turn per second, counterclockwise, until removed.
		loadingKnopImg.addAction(Actions.forever(Actions.rotateBy(-360f, 1)));
		loadingKnop = new Container<Image>(loadingKnopImg);
		loadingKnop.setSize(ScreenMgr.getH(0.1f), ScreenMgr.getH(0.1f));
		stack.add(loadingKnop);
		
		// The stack overlays the spinner on the scroll pane, both sized to 98% of the width and
		// 68% of the height.
		table.add(stack).width(ScreenMgr.getWMin(0.98f)).height(ScreenMgr.getH(0.68f));
		
		requestSponsors();
	}


	/**
	 * Appends a row with a name column of fixed width and a message column of minimum width, and
	 * returns the row so callers can reposition it.
	 */
	Table addItemToDonatorGrp(String text, String msg, Color fontColor) {
		
		Table itemTable = new Table();
		
		Label lblConText = labelWithBg(text, fontColor);
		itemTable.add(lblConText).width(ScreenMgr.getWMin(0.3f)).padLeft(ScreenMgr.getH(0.01f)).left();
		itemTable.add(labelWithBg(msg, fontColor)).minWidth(ScreenMgr.getWMin(0.68f)).padLeft(ScreenMgr.getH(0.01f));
		
		sponsorTable.addActor(itemTable);
		return itemTable;
	}
	
	Label labelWithBg(String text, Color fontColor) {
		Label label = newLabel(text);
		label.setColor(fontColor);
		label.setAlignment(Align.left);
		// Long names or messages are cut with an ellipsis instead of widening the row.
		label.setEllipsis(true);
		return label;
	}
	
	@Override
	public boolean onBackPress() {
		// Switches to the main menu first, then reports the superclass result.
		ScreenMgr.switchScreens(new MenuScreenMain());
		return super.onBackPress();
	}
	
	class ResponseList implements HttpResponseListener {
		
		@Override
		public void handleHttpResponse(HttpResponse httpResponse) {
			final HttpResponse httpResponsePass = httpResponse;
			// The body is read here on the callback thread; only the parsed text is then posted to
			// the render thread, where scene2d actors may be changed.
			final String httpResponsePassResult = httpResponse.getResultAsString();
			// Empty responses are dropped silently and leave the spinner running.
			if (!httpResponsePassResult.isEmpty()) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						handleHttpResponsePass(httpResponsePass, httpResponsePassResult);
					}
				});
			}
		}
	
		/**
		 * Failures and cancellations do nothing, so the spinner keeps turning.
		 */
		@Override
		public void failed(Throwable t) {
	
		}
		@Override
		public void cancelled() {
		}
	}
	
	void handleHttpResponsePass(HttpResponse httpResponse, String httpResponsePassResult) {
		// Skipped if the user has already left this screen, so a late reply cannot change a
		// discarded list.
		if(ScreenMgr.getCurrentScreen() instanceof SponsorScreen) {
		try {
			JSONObject data = new JSONObject(httpResponsePassResult);
			// An unknown or missing type throws, and the catch below logs it.
			ActionType type = ActionType.valueOf(data.getString("type"));
			switch (type) {
			case REQUEST_SPONSORS:
				loadingKnop.remove();
				// Orange header row, kept at index 0; donation rows are inserted at index 1
				// beneath it.
				addItemToDonatorGrp(Messages.getString("Name"), Messages.getString("Msg"), Color.ORANGE);
				// Entries are separated by ';' and name and message by '|'. For example,
				// "A|hi;B|thanks" yields rows (A, hi) and (B, thanks). An entry without '|' throws
				// after any earlier rows have been added.
				String[] sponsors = data.getString("data").split(";");
				for (String string : sponsors) {
					String[] sponsor = string.split("\\|");
					addItemToDonatorGrp(sponsor[0], sponsor[1], Color.WHITE);
				}
				break;
			default:
				break;
			}
			
	
		} catch (Exception e) {
			Log.error(e.toString());
		}
		}
	}
	
	void requestSponsors() {
		HashMap<String, String> dataMap = new HashMap<String,String>();
		dataMap.put("type", ActionType.REQUEST_SPONSORS.toString());
		Gdx.net.sendHttpRequest(HttpSyncMgr.prepareRequest(dataMap), new ResponseList());
	}
	
	void sendSponsorMsg(String name, String msg) {
	
		// An empty name with a message, or a name equal to "type", becomes the anonymous label. A
		// name with an empty message gets the no-message text, and two empty fields are sent
		// unchanged.
		if( (name.isEmpty() && !msg.isEmpty()) || name.equals("type") ) {
			name = Messages.getString("Anonym");
		}
		else if( !name.isEmpty() && msg.isEmpty()) {
			msg = Messages.getString("NoMsg");
		}
		
		HashMap<String, String> dataMap = new HashMap<String,String>();
		// Auth entries are added first, so type, name and msg put afterwards replace any equal
		// keys.
		HttpSyncMgr.get().addUserAuth(dataMap);
		dataMap.put("type", ActionType.SPONSOR_MSG.toString());
		dataMap.put("name", name);
		dataMap.put("msg", msg);
		
		Gdx.net.sendHttpRequest(HttpSyncMgr.prepareRequest(dataMap), new ResponseList());
	}
	
	
	class DonateDialog extends GameDialog {

		public DonateDialog() {
			super(Messages.getString("SupportTitle"));
			
			Table conTab = new Table();
			Label label = new Label(Messages.getString("SupportDesc"), Assets.skin);
			label.setWrap(true);
			label.setAlignment(Align.center);
			
			nameInputField = new TextField("",Assets.skin);
			nameInputField.setMessageText(Messages.getString("NameOpt"));
			nameInputField.setBlinkTime(0.53f);
			// The name is limited to 30 characters and the message below to 100, both restricted
			// to characters the font can draw.
			nameInputField.setMaxLength(30);
			nameInputField.setOnlyFontChars(true);
			nameInputField.addListener(new CloseKeyboardOnEnter());
			
			msgInputField = new TextField("",Assets.skin);
			msgInputField.setMessageText(Messages.getString("MsgOpt"));
			msgInputField.setBlinkTime(0.53f);
			msgInputField.setMaxLength(100);
			msgInputField.setOnlyFontChars(true);
			msgInputField.addListener(new CloseKeyboardOnEnter());
			
			
			conTab.defaults().prefWidth(ScreenMgr.getWMin(0.9f));
			conTab.add(nameInputField).row();
			conTab.add(msgInputField).row();
			conTab.add(label);
			
			
			
			// Button values are 0 for yes and 2 for no, and result checks for 0.
			getContentTable().add(conTab).prefHeight(ScreenMgr.getH(0.65f));
			// 0 = Ja, 2 = Nein
			button(Messages.getString("Yes"), 0);
			button(Messages.getString("No"), 2);
			show(ScreenMgr.stage);
			setPosition(ScreenMgr.getW(0.5f), ScreenMgr.getH(0.5f),Align.center);
		};

		
		
		@Override
		protected void result(Object object) {
			// On yes, a purchase is started when a manager exists. The row is only added if
			// purchaseSuccess is already true when this check runs.
			if(((Integer)object) == 0) {
				
				if(PurchaseSystem.hasManager()) 
					PurchaseSystem.purchase("sponsor");
				
				if(purchaseSuccess) {
					purchaseSuccess = false;
					sendSponsorMsg(nameInputField.getText(), msgInputField.getText());
					Table itmTabl = addItemToDonatorGrp(nameInputField.getText(), msgInputField.getText(), Color.WHITE);
					// The row is taken out of its appended place and re-added at index 1, so the
					// newest supporter appears just below the header.
					itmTabl.remove();
					sponsorTable.addActorAt(1, itmTabl);
				}
				else
					cancel();
			}
			super.result(object);
		}
		
	}

}
