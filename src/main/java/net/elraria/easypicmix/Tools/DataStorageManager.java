/*
 * Keeps the state of one collage session in a process-wide singleton. It holds the background
 * choice, the collage and layout sizes, the selected slot, six collage pieces, the background file
 * URI, the sticker and text overlay lists and a BillingHelper. Other tools read and change it
 * through getInstance(context), and refreshInstance replaces it with fresh state.
 */
package net.elraria.easypicmix.Tools;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataStorageManager {
	public static String sharedPrefName = "PHOTOMIX";
	public static String launchCountName = "LAUNCH_COUNT";
	public static String oldPhotosCopied = "OLD_PHOTOS";
	
	private static DataStorageManager instance = null;
	/**
	 * Starts at 1 so the division by it in Composer.cropImage stays finite before a real size is
	 * set.
	 */
	private int tempSize = 1;
	/**
	 * The default background is solid, opaque white.
	 */
	private String backgroundCode = "FFFFFFFF";
	private int backgroundType = BackgroundManager.BG_SOLID;
	private String backgroundName = "solid";
	/**
	 * Zero until set; BackgroundManager treats a zero size as 1.
	 */
	private int collageSize;	
	private int pieceIndex;
	private Uri bgUri;
	private BillingHelper billingHelper;
	private ArrayList<ImageView> stickerList = new ArrayList<ImageView>();
	private List<TextView> textList = new ArrayList<TextView>();
	
	/**
	 * Creates the helper on first use, which matters after refreshInstance, whose new instance has
	 * none.
	 */
	public BillingHelper getBillingHelper(Context context) {
		if (billingHelper == null){
		billingHelper = new BillingHelper(context);
		}
		return billingHelper;
	}

	/**
	 * Six slots, each filled by the constructor with a piece pointing at its own temp file.
	 */
	private CollagePiece[] collagePieces = new CollagePiece[6];
				
	/**
	 * Returns null until getInstance(context) or refreshInstance has created the instance.
	 */
	public static DataStorageManager getInstance() {		
		return instance;
	}
	
	public List<TextView> getTextList() {
		return textList;
	}

	public void setTextList(List<TextView> textList) {
		this.textList = textList;
	}

	public static DataStorageManager getInstance(Context context) {	
		if (instance == null) {
			// The first call builds the state and its billing helper; later calls ignore the
			// context.
			instance = new DataStorageManager(context);
			instance.billingHelper = new BillingHelper(context);
		} 		
		return instance;
		}
	

	public int getTempSize() {
		return tempSize;
	}

	public void setTempSize(int tempSize) {
		this.tempSize = tempSize;
	}

	public String getBackgroundCode() {
		return backgroundCode;
	}

	public void setBackgroundCode(String backgroundCode) {
		this.backgroundCode = backgroundCode;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public int getCollageSize() {
		return collageSize;
	}

	public void setCollageSize(int collageSize) {
		this.collageSize = collageSize;
	}

	public CollagePiece[] getCollagePieces() {
		return collagePieces;
	}

	public void setCollagePieces(CollagePiece[] collagePieces) {
		this.collagePieces = collagePieces;
	}
	
	public static void refreshInstance(Context context) {
		// The fresh instance gets new pieces and empty overlay lists, and no billing helper until
		// getBillingHelper is called.
		DataStorageManager.instance = new DataStorageManager(context);
	}
	
	private DataStorageManager(Context context) {
		for (int i=0; i<6; i++){
			// Temp files 1 to 6 back the collage slots, and file 7 backs the background.
			File file = LoadingManager.getTempFile(context, (i+1));		
			Uri uri = Uri.fromFile(file);			
			collagePieces[i] = new CollagePiece(uri);
		}
		
		File file = LoadingManager.getTempFile(context, 7);		
		bgUri = Uri.fromFile(file);
	}
	
	public Uri getBgUri() {
		return bgUri;
	}

	public void setBgUri(Uri bgUri) {
		this.bgUri = bgUri;
	}

	public int getPieceIndex() {
		return pieceIndex;
	}

	public void setPieceIndex(int pieceIndex) {
		this.pieceIndex = pieceIndex;
	}

	public ArrayList<ImageView> getStickerList() {
		return stickerList;
	}

	public void setStickerList(ArrayList<ImageView> stickerList) {
		this.stickerList = stickerList;
	}

	
}
