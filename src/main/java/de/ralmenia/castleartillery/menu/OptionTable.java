/*
 * An options panel with three volume sliders, a language choice and abort/accept buttons. It can
 * be embedded with its own font color and size. While shown, act writes the slider values into
 * GameOptions every frame, so changes take effect live. Accept persists them through saveOptions;
 * Abort restores the stored values through the static loadOptions. Either button raises a flag
 * that the host reads once through close().
 */
package de.ralmenia.castleartillery.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.ralmenia.castleartillery.Assets;
import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.Messages;
import de.ralmenia.castleartillery.game.ScreenMgr;
import de.ralmenia.castleartillery.menu.newgame.RatioOption;
import de.ralmenia.castleartillery.utils.WoodenTextButton;

import java.util.Locale;

public class OptionTable extends Table { 
	public enum LanguageOptions { GERMAN, ENGLISH }
	/**
	 * Set by the abort and accept buttons and cleared by close(), so each press is reported only
	 * once.
	 */
	boolean closeOptions = false;
	private final Color fontColor;
	private final float fontSize;
	private Slider sliderMasterVolume;
	private Slider sliderEffectVolume;
	private Slider sliderAmbientVolume;

	public OptionTable(Color fontColor, float fontSize, boolean addTitle) {
		this.fontColor = fontColor;
		this.fontSize = fontSize;
		this.defaults().expand().fill().pad(ScreenMgr.getH(0.005f));
		if (addTitle) {
			Label headerLabel = newLabel(Messages.getString("Options"));
			headerLabel.setFontScale(ScreenMgr.getScaleD(1.5f));
			add(headerLabel).colspan(2).padTop(ScreenMgr.getH(0.06f)).row();
			headerLabel.setColor(fontColor);
			// Replaces the scale set above, so the header ends up scaled by fontSize.
			headerLabel.setFontScale(ScreenMgr.getScale(this.fontSize));
		}

		addLeftLabel(Messages.getString("Volume")).row();
		// Defaults apply only to cells added afterwards: the first two sliders get the small
		// bottom padding, and the ambient slider and every row after it get the larger one.
		defaults().padBottom(ScreenMgr.getH(0.02f));
		sliderMasterVolume = addVolumeSlider(Messages.getString("VolumeGeneral"), GameOptions.masterVolume);
		sliderEffectVolume = addVolumeSlider(Messages.getString("VolumeEffects"), GameOptions.effectVolume);
		defaults().padBottom(ScreenMgr.getH(0.07f));
		sliderAmbientVolume = addVolumeSlider(Messages.getString("VolumeAmbient"), GameOptions.ambientVolume);

		addLeftLabel(Messages.getString("LangSettings"));
		RatioOption languageOption = new RatioOption();
		languageOption.addItem(newLabel(Messages.getString("LangEnglish")), LanguageOptions.ENGLISH);
		languageOption.addItem(newLabel(Messages.getString("LangGerman")), LanguageOptions.GERMAN);
		languageOption.setOption(GameOptions.langOptions);
		add(languageOption).row();

		addNavigateButton();
	}

	/**
	 * One-shot read: returns true once after a button press and resets the flag, so a host polling
	 * every frame switches away only once.
	 */
	public boolean close() {
		boolean newres = false;
		if (closeOptions) {
			closeOptions = false;
			newres = true;
		}
		return newres;
	}

	/**
	 * Adds a label cell and a slider cell as one row. The horizontal slider spans 0 to 1 in steps
	 * of 0.001 and starts at the given volume.
	 */
	private Slider addVolumeSlider(String text, float startValue) {
		addLeftLabel(text);
		Slider slider = new Slider(0, 1, 0.001f, false, Assets.skin);
		slider.setValue(startValue);
		add(slider).row();
		return slider;
	}

	private void addNavigateButton() {
		Table tableNavi = new Table();
		tableNavi.defaults().expand().uniform();

		TextButton abortBtn = new WoodenTextButton(Messages.getString("Abort2"));
		abortBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Abort reloads the saved values. This undoes volume changes that act already
				// pushed into GameOptions; the sliders follow, since act keeps pushing them.
				loadOptions();
				sliderMasterVolume.setValue(GameOptions.masterVolume);
				sliderEffectVolume.setValue(GameOptions.effectVolume);
				sliderAmbientVolume.setValue(GameOptions.ambientVolume);
				closeOptions = true;
			}
		});
		tableNavi.add(abortBtn);

		Label lblVersion = new Label(Messages.getString("Version") + Constants.GAMEVERSION, Assets.skin);
		lblVersion.setFontScale(ScreenMgr.getScaleD(0.5f));
		tableNavi.add(lblVersion);

		TextButton saveBtn = new WoodenTextButton(Messages.getString("AcceptSettings"));
		saveBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				saveOptions();
				closeOptions = true;
			}
		});
		tableNavi.add(saveBtn);
		add(tableNavi).colspan(2);
	}

	@Override
	public void act(float delta) {
		// Copied every frame, so GameOptions always follows the sliders while the panel is acting.
		GameOptions.masterVolume = sliderMasterVolume.getValue();
		GameOptions.effectVolume = sliderEffectVolume.getValue();
		GameOptions.ambientVolume = sliderAmbientVolume.getValue();
		super.act(delta);
	}

	/**
	 * Volumes are stored as floats and the language as its enum ordinal, which loadOptions indexes
	 * back into values().
	 */
	void saveOptions() {
		Assets.pref.putFloat("option_masterVolume", GameOptions.masterVolume);
		Assets.pref.putFloat("option_effectVolume", GameOptions.effectVolume);
		Assets.pref.putFloat("option_ambientVolume", GameOptions.ambientVolume);
		Assets.pref.putInteger("option_langOptions", GameOptions.langOptions.ordinal());
		Assets.pref.flush();
	}

	Label newLabel(String text) {
		Label label = new Label(text, Assets.skin);
		label.setColor(fontColor);
		label.setAlignment(Align.center);
		// Plain labels use 87% of the font size; addLeftLabel then overrides the scale with the
		// full fontSize.
		label.setFontScale(ScreenMgr.getScaleD(0.87f * fontSize));
		return label;
	}

	Image newImage(String filename) {
		TextureAtlas.AtlasRegion findRegion = Assets.newGameAtlas.findRegion(filename);
		Image image = new Image(findRegion);
		// Scaling.fit keeps the region's aspect ratio inside its cell.
		image.setScaling(Scaling.fit);
		return image;
	}

	/**
	 * Appends a colon, right-aligns the text and stops the cell from expanding, so the control
	 * beside it takes the spare width. Returning the cell lets callers chain row().
	 */
	Cell<Label> addLeftLabel(String text) {
		Label label = newLabel(text + ":");
		label.setAlignment(Align.right);
		label.setColor(fontColor);
		label.setFontScale(ScreenMgr.getScale(fontSize));
		return add(label).expand(false, false);
	}

	/**
	 * Missing volume keys default to 1 (full volume). The language default is GERMAN only when the
	 * default locale string equals Germany's (de_DE) and ENGLISH otherwise; a stored ordinal takes
	 * precedence.
	 */
	public static void loadOptions() {
		GameOptions.masterVolume = Assets.pref.getFloat("option_masterVolume", 1);
		GameOptions.effectVolume = Assets.pref.getFloat("option_effectVolume", 1);
		GameOptions.ambientVolume = Assets.pref.getFloat("option_ambientVolume", 1);
		LanguageOptions defaultLang;
		if (Locale.getDefault().toString().equals(Locale.GERMANY.toString()))
			defaultLang = LanguageOptions.GERMAN;
		else
			defaultLang = LanguageOptions.ENGLISH;
		try {
			// GERMAN is ordinal 0 and ENGLISH 1; a stored value outside that range, such as 5,
			// throws here and falls back to ENGLISH.
			GameOptions.langOptions = LanguageOptions.values()[Assets.pref.getInteger("option_langOptions", defaultLang.ordinal())];
		} catch (Exception e) { // invalid values
			GameOptions.langOptions = LanguageOptions.ENGLISH;
		}
	}
}
