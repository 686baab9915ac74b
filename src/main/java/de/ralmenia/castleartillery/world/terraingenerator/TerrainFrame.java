/*
 * Builds the terrain outline as one height per pixmap column in frameHeight. The constructor reads
 * the static subsoil points, so initSubsoil must run first. The constructor draws a flat section
 * from each edge to its subsoil point and places random extreme points between the two. Each
 * progress call moves a cursor a random share toward the current point and draws a segment from
 * the cursor's previous position. This repeats until subsoilRight is reached and the state becomes
 * TEXTURE.
 */
package de.ralmenia.castleartillery.world.terraingenerator;

import com.badlogic.gdx.math.Vector2;

import de.ralmenia.castleartillery.Constants;
import de.ralmenia.castleartillery.game.GameOptions;
import de.ralmenia.castleartillery.game.RandomMgr;
import de.ralmenia.castleartillery.utils.Log;

public class TerrainFrame {
	/**
	 * Set only by initSubsoil, with x at 30% and 70% of the width.
	 */
	public static Vector2 subsoilLeft = new Vector2();
	public static Vector2 subsoilRight = new Vector2();
	
	private ExtremePoint[] points;
	private Vector2 last = new Vector2();
	private Vector2 next = new Vector2();
	private Vector2 avgStep = new Vector2();
	
	private TerrainGenerator terrainGen;
	public int[] frameHeight;
	private int pointIndex;
	private int currentStep;
	
	TerrainFrame(final TerrainGenerator terrainGenerator) {
		terrainGen = terrainGenerator;
		frameHeight = new int[terrainGen.mapPix.getWidth()];
		
		drawFrameLine(	0, 
				(int)subsoilLeft.y, (int)subsoilLeft.x, (int)subsoilLeft.y);
		drawFrameLine(	(int)subsoilRight.x, (int)subsoilRight.y,
				terrainGen.mapPix.getWidth()-1,
				(int)subsoilRight.y);
		
		// There are 10 to 14 points, and the last one is pinned to subsoilRight.
		setupExtremePoints(RandomMgr.get().nextInt(5) + 10);
		pointIndex = 0;
		initPoint(subsoilLeft);
		next.set(subsoilLeft);
		last.set(subsoilLeft);
	}
	
	public static void initSubsoil(int w, int h) {
		// Reseeding makes the following draws repeat for the same seed; with h=1000 each y falls
		// in [70, 220).
		RandomMgr.get().setSeed(GameOptions.rndGenSeed);
		subsoilLeft.x = w*0.3F;
		subsoilLeft.y = RandomMgr.get().nextFloat()*h*0.15F + h*0.07F;
		subsoilRight.x = w - subsoilLeft.x;
		subsoilRight.y = RandomMgr.get().nextFloat()*h*0.15F + h*0.07F;
	}
	
	private void drawFrameLine(int x0, int y0, int x1, int y1) {
		float m = 0;
		
		int x = x0;
		int dx = x1 - x0;
		int dy = y1 - y0;
		
		if (dx != 0)
			m = (float)dy / (float)dx; 
		
		frameHeight[x0] = y0;
		frameHeight[x1] = y1;
		// This is linear interpolation: (0,10) to (4,18) gives m=2, so column 2 gets 14. With x1 <
		// x0 only the two endpoints are written.
		while (x <= x1) {
			frameHeight[x] = Math.round(m*(x-x0) + y0);
			x++;
		}
	}
	
	private void initPoint(Vector2 prevPoint) {
		currentStep = 0;
		// This is half the even step, e.g. 40 px over 5 steps gives 4.
		avgStep.x = (points[pointIndex].x - prevPoint.x)/points[pointIndex].steps/2;
		avgStep.y = (points[pointIndex].y - prevPoint.y)/points[pointIndex].steps/2;
	}
	
	private void setupExtremePoints(int pointsCount) {
		Log.debug(Constants.LOG_TERRAINGENERATOR + "setupExtremePoints " + pointsCount);
		
		int maxHeight = terrainGen.mapPix.getHeight();
		float freeSpaceX = subsoilRight.x - subsoilLeft.x;
		float freeSpaceXEach = freeSpaceX / pointsCount;
		int ratio;
		float yModifier;
		
		//generate random height for each step
		if (GameOptions.type == TerrainSettings.EnvType.HILL)
			maxHeight = (int) (maxHeight * 0.5F);
		points = new ExtremePoint[pointsCount];
		for (int i=0; i<points.length-1; i++) {
			points[i] = new ExtremePoint();
			points[i].steps = RandomMgr.get().nextInt(5) + 5;
			points[i].x = (i+1) * freeSpaceXEach + subsoilLeft.x;
			points[i].y = (RandomMgr.get().nextFloat() * maxHeight * 0.3F) + 
						  (maxHeight * 0.7F);
			//modify ExtremePoint
			ratio = pointsCount / 2 - i - 1;
			if (ratio < 1) //abs
				ratio = -ratio;
			yModifier = -0.39999998F / (pointsCount/3) * (ratio+1) + 1;
			points[i].y *= yModifier;
		}
		points[points.length-1] = new ExtremePoint();
		points[points.length-1].set(subsoilRight);
	}
	
	void create() {
		if (terrainGen.creationState != TerrainGenerator.CreationState.FRAME)
			throw new RuntimeException("terrainGen.creationState != CreationState.FRAME");
		while(terrainGen.creationState == TerrainGenerator.CreationState.FRAME)
			progress();
	}
	
	void progress() {
		currentStep++;
		Vector2 distLeft = new Vector2();
		Vector2 stepsLeft = new Vector2();
		Vector2 nextModifier = new Vector2();
		
		distLeft.x = points[pointIndex].x - last.x;
		distLeft.y = points[pointIndex].y - last.y;
		stepsLeft.x = distLeft.x / (avgStep.x == 0 ? 1 : avgStep.x);
		stepsLeft.y = distLeft.y / (avgStep.y == 0 ? 1 : avgStep.y);
		int liniarStepsLeft = points[pointIndex].steps - currentStep;

		if (liniarStepsLeft != 0) {
			// The move is a random 50% to 100% of the even share of what is left, e.g. 40 px over
			// 5 steps moves 4 to 8 px, so the point is never passed before its last step.
			nextModifier.x = stepsLeft.x / liniarStepsLeft;
			nextModifier.y = stepsLeft.y / liniarStepsLeft;
			next.x += (RandomMgr.get().nextFloat() * (avgStep.x * 0.5F) + (avgStep.x * 0.5F)) * nextModifier.x;
			next.y += (RandomMgr.get().nextFloat() * (avgStep.y * 0.5F) + (avgStep.y * 0.5F)) * nextModifier.y;
		} else {
			next.set(points[pointIndex]);
			if (pointIndex + 1 < points.length) {
				// The post-increment hands the reached point to initPoint as the start of the next
				// leg.
				initPoint(points[pointIndex++]);
			} else {
				terrainGen.creationState = TerrainGenerator.CreationState.TEXTURE;
				Log.debug(Constants.LOG_TERRAINGENERATOR + "Frame successful created. Continue with " + terrainGen.creationState);
			}
		}
		
	    drawFrameLine((int)last.x, (int)last.y, (int)next.x, (int)next.y);
		last.set(next);
	}
	
	
	/**
	 * steps counts the progress calls per leg; only the final point keeps the default 10.
	 */
	private class ExtremePoint extends Vector2 {
		private static final long serialVersionUID = -9130689500646530870L;
		int steps;
		ExtremePoint() {
			steps = 10;
		}
	}
}
