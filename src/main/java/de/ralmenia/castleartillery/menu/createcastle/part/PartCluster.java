/*
 * Groups the templates for one slot of the part list and keeps one of them visible; next() steps
 * through them in a loop.
 */
package de.ralmenia.castleartillery.menu.createcastle.part;

import com.badlogic.gdx.utils.Array;

import de.ralmenia.castleartillery.menu.createcastle.MenuCreateCastle;

public class PartCluster {
	private int index = 0;

	boolean uniqueInUse = false;

	Array<PartActorTemplate> parts = new Array<PartActorTemplate>();

	public void add(PartTypeE... types) {
		for (PartTypeE type : types) {
			int max = 2;

			if (type.hasFlag(PartTypeE.FLAG_SEAMLESS))
				max = 6;

			// A normal type has max 2, so the loop builds a single template at the type's size. A
			// seamless type gets 1x1, 3x3 and 5x5 templates, and every template after the
			// cluster's first starts hidden.
			for (int i = 1; i < max; i += 2) { // Cave sizes 1, 3 and 5
				PartActorTemplate p;
				if (max == 6) { // Cave
					p = new PartActorTemplate(type, i, i, this);
				} else { // Normal
					p = new PartActorTemplate(type, type.widthTile, type.heightTile, this);
				}
				parts.add(p);

				if (parts.size > 1)
					p.setVisible(false);
			}

			// A cave added first gives [1x1, 3x3, 5x5] with 1x1 visible. These lines hide it, show
			// 3x3 and set index to 1, so get() returns 3x3.
			if (max == 6) {
				parts.get(parts.size - 3).setVisible(false); // Smallest cave
				parts.get(parts.size - 2).setVisible(true); // Medium cave
				index = 1;
			}
		}
	}

	public void next() {
		final PartActorTemplate last = parts.get(index);
		if (PartActorTemplate.getSelectedPart() == last)
			last.deselectPart();

		last.setVisible(false);
		index++;
		if (index >= parts.size)
			index = 0;
		parts.get(index).setVisible(true);
		MenuCreateCastle.get().objectList.updateAffordable();
	}

	public PartActorTemplate get() {
		return parts.get(index);
	}
}
