/*
 * Keeps one face's 37 landmark points, read from a flat int array of x,y pairs, and splits them
 * into region lists for editing. getInstance parses the array once, and distributeToGroups puts
 * each Point into a fine region list and a combined one, so the lists share the same Point
 * objects. getRegionPoints hands out a live list and records its name as currentRegion.
 * flattenPoints writes that list back into the array at the region's offset and marks the state
 * dirty, so the next getRegionPoints rebuilds every list from the array. The lists are static and
 * keep their contents until release or clearGroups empties them.
 */
package com.brarara.gallery3d.makeup.facepoints;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacePoints {
	/**
	 * Single shared instance; release() sets it back to null so that the next getInstance call
	 * parses a new array.
	 */
	private static FacePoints instance;
	/**
	 * Holds the caller's array itself, not a copy, so replaceRange writes edits straight into that
	 * array.
	 */
	private static int[] originalPoints;	//人脸坐标数组，前74个数值为37个点
	private static List allPoints = new ArrayList();		//所有点的List集合形式
	private static List browPoints = new ArrayList();		//眉毛
	private static List eyePoints = new ArrayList();		//眼睛
	private static List brushPoints = new ArrayList();	    //腮红
	private static List lipPoints = new ArrayList();		//嘴唇
	private static List cheekPoints = new ArrayList();	    //两侧腮帮子
	private static List jawPoints = new ArrayList();		//下颚
	private static List eyesPoints = new ArrayList();	    //眉毛和眼睛
	private static List facePoints = new ArrayList();	    //腮红和腮帮子
	private static List mouthPoints = new ArrayList();	    //嘴唇和下颚
	/**
	 * Set by getRegionPoints to the last known name it was given. getStartIndex, getRegionCount
	 * and flattenPoints branch on it, so getRegionPoints must be called for a region before its
	 * list is passed to flattenPoints.
	 */
	private String currentRegion = "ALL";
	/**
	 * Set by replaceRange; tells getRegionPoints to rebuild the lists from originalPoints before
	 * it returns one.
	 */
	private boolean dirty;
	private FacePoints() {
	}
	/**
	 * 用于初始化所有点
	 * @param points
	 * @return
	 */
	public static FacePoints getInstance(int[] points) {
		// Only the first call builds state. Later calls ignore points until release() clears the
		// instance.
		if (instance == null) {
			instance = new FacePoints();
			Point point;
			// A null array gives an instance with empty lists, and getRegionPoints then returns
			// those empty lists.
			if (points != null) {
				for (int i=0; i<points.length; i++) {
					originalPoints = points;
				}
				// Point k is read from points[2k] and points[2k+1]. points needs at least 74 values,
				// and anything past them is ignored.
				for (int i=0; i<74; i++) {
					point = new Point(points[i], points[++i]);
					allPoints.add(point);
				}
				distributeToGroups(allPoints);
			}
			}
		return instance;
	}
	
	/**
	 * Returns a new array of 2*length ints holding points start through start+length-1;
	 * copyRange(result, 4, 2) takes ints 8 to 11, the fifth and sixth points.
	 */
	private int[] copyRange(int[] source, int start, int length){
		int[] result = new int[length*2];
		for(int i=2*start; i<2*(start + length); i++){
			result[i - 2*start] = source[i];
		}
		return result;
	}
	/**
	 *将source里的指定区域的点坐标替换掉oldpoints里的point坐标并返回改变后的oldpoints 
	 * @param oldpoints
	 * @param source
	 * @param start 点在源数组的位置
	 * @param length
	 * @return
	 */
	private int[] replaceRange(int[] oldpoints, int[] source, int start, int length){
		// Marks the lists stale, since the array now differs from the Point objects they hold.
		dirty = true;
		int j=0;
		// Writes the source pairs into oldpoints from int 2*start on, in place, and returns
		// oldpoints itself. With start 14 and length 4, ints 28 to 35 take source[0] to source[7].
		// source must hold at least 2*length ints.
		for(int i=2*start; i<2*(start + length); i++){
			if(oldpoints[i] != source[j]){
			   oldpoints[i] = source[j];
			}
			j++;
		}
		return oldpoints;
	}
	/**
	 * @param list
	 * 第一步： 根据眉毛、眼睛、腮红、嘴唇、腮帮子、下巴的坐标位置将脸上的所有坐标点划分到相应的组
	 * 其中 第一个眉毛点 是0   第一个眼睛点 是6     第一个腮红点 是14   第一个嘴唇点 是18   第一个腮帮子点 是32   第一个下巴点 是34
	 */
	private static void distributeToGroups(List list) {
		// Point i goes to one fine list and one combined list: 0-5 brow and EYES, 6-13 eye and
		// EYES, 14-17 brush and FACE, 18-31 lips and MOUSE, 32-33 cheek and FACE, 34-36 jaw and
		// MOUSE. The combined lists keep this index order, which flattenPoints relies on when it
		// splits them.
		for (int i=0; i<list.size(); i++) {
			
			if (0<=i && i<6) {
				browPoints.add(list.get(i));
				eyesPoints.add(list.get(i));
				
			} else if (6<=i && i<14) {
				eyePoints.add(list.get(i));
				eyesPoints.add(list.get(i));
			} else if (14<=i && i<18) {
				brushPoints.add(list.get(i));
				facePoints.add(list.get(i));
				
			} else if (18<=i && i<32){
				lipPoints.add(list.get(i));
				mouthPoints.add(list.get(i));
	
			} else if (32<=i && i<34) {
				cheekPoints.add(list.get(i));
				facePoints.add(list.get(i));
			} else if (34<=i && i<37) {
				jawPoints.add(list.get(i));
				mouthPoints.add(list.get(i));
			}
		}
	}
	/**
	 * 将数组分成单个点保存在指定集合
	 * 取前74个数值（37个点）
	 * @param points
	 */
	private void resetPoints(int[] points) {
		// Clearing first stops the lists from growing on each rebuild; clearGroups empties
		// allPoints as well.
		if (allPoints.size()>0) {
			allPoints.clear();
			clearGroups();
		}
		int len = 74;
		Point point;
		for (int i=0; i<len; i++) {
			
			// Creates new Point objects, so Points taken from a list returned earlier are no
			// longer in the lists, though the List objects stay the same.
			point = new Point(points[i], points[++i]);
			allPoints.add(point);
		}
		distributeToGroups(allPoints);
	}

	/**
	 * Gives the first allPoints index that indexOfPoint searches for currentRegion. An unknown
	 * region gives 0 here and a count of 0 in getRegionCount, so the search finds nothing.
	 */
	private int getStartIndex() {
		int result = 0;
		if (currentRegion.equals("ALL") || currentRegion == "ALL") {
			result = 0;
		} else if (currentRegion.equals("EYES") || currentRegion == "EYES") {
			result = 0;
		} else if (currentRegion.equals("FACE") || currentRegion == "FACE") {
			result = 14;
		} else if (currentRegion.equals("MOUSE") || currentRegion == "MOUSE") {
			result = 18;
		} else if (currentRegion.equals("BROW") || currentRegion == "BROW") {
			result = 0;
		} else if (currentRegion.equals("EYE") || currentRegion == "EYE") {
			result = 6;
		} else if (currentRegion.equals("BRUSH") || currentRegion == "BRUSH") {
			result = 14;
		} else if (currentRegion.equals("LIPS") || currentRegion == "LIPS") {
			result = 18;
		} else if (currentRegion.equals("CHEEK") || currentRegion == "CHEEK") {
			result = 32;
		} else if (currentRegion.equals("JAW") || currentRegion == "JAW") {
			result = 34;
		}
		return result;
	}
	
	private int getRegionCount() {
		int result = 0;
		if (currentRegion.equals("ALL") || currentRegion == "ALL") {
			result = 37;
		} else if (currentRegion.equals("EYES") || currentRegion == "EYES") {
			result = 14;
		} else if (currentRegion.equals("FACE") || currentRegion == "FACE") {
			result = 20;
		} else if (currentRegion.equals("MOUSE") || currentRegion == "MOUSE") {
			result = 19;
		} else if (currentRegion.equals("BROW") || currentRegion == "BROW") {
			result = 6;
		} else if (currentRegion.equals("EYE") || currentRegion == "EYE") {
			result = 8;
		} else if (currentRegion.equals("BRUSH") || currentRegion == "BRUSH") {
			result = 4;
		} else if (currentRegion.equals("LIPS") || currentRegion == "LIPS") {
			result = 14;
		} else if (currentRegion.equals("CHEEK") || currentRegion == "CHEEK") {
			result = 2;
		} else if (currentRegion.equals("JAW") || currentRegion == "JAW") {
			result = 3;
		}
		return result;
	}
	/**
	 * 通过点坐标查找点索引
	 */
	public int indexOfPoint(Point p) {
		if (p != null) {
			// Scans allPoints from the start index for the region's count and returns the first
			// point with equal x and y; for EYE that covers indices 6 to 13. A null point and no
			// match both return 0, which is also the index of the first brow point.
			for (int i=getStartIndex(); i<getStartIndex() + getRegionCount(); i++) {
				if (((Point)allPoints.get(i)).x == p.x
						&& ((Point)allPoints.get(i)).y == p.y) {
					return i;
				}
			}
		} else {
			return 0;
		}
		return 0;
	}
	/**
	 *根据区域名  获取List集合  用于绘制坐标点 
	 * @param regionName
	 * @return
	 */
	public List getRegionPoints(String regionName) {

		List result = null;
		// An edit written back through flattenPoints is read in here, so the list returned carries
		// the array's values.
		if (dirty) {
			dirty = false;
			resetPoints(originalPoints);
		}
		if (allPoints.size()>0 || eyesPoints.size()>0 ||
				facePoints.size()>0 || mouthPoints.size()>0 || regionName != null) {
			// The result is the static list itself, so changing its Points changes the same Points
			// in allPoints. A null or unknown name returns null and leaves currentRegion as it
			// was.
			if (regionName != null) {
				if (regionName.equals("ALL") || regionName == "ALL") {
					currentRegion = regionName;
					result = allPoints;
				} else if (regionName.equals("EYES") || regionName == "EYES") {
					currentRegion = regionName;
					result = eyesPoints;
				} else if (regionName.equals("FACE") || regionName == "FACE") {
					currentRegion = regionName;
					result = facePoints;
				} else if (regionName.equals("MOUSE") || regionName == "MOUSE") {
					currentRegion = regionName;
					result = mouthPoints;
				} else if (regionName.equals("BROW") || regionName == "BROW") {
					currentRegion = regionName;
					result = browPoints;
				} else if (regionName.equals("EYE") || regionName == "EYE") {
					currentRegion = regionName;
					result = eyePoints;
				} else if (regionName.equals("BRUSH") || regionName == "BRUSH") {
					currentRegion = regionName;
					result = brushPoints;
				} else if (regionName.equals("LIPS") || regionName == "LIPS") {
					currentRegion = regionName;
					result = lipPoints;
				} else if (regionName.equals("CHEEK") || regionName == "CHEEK") {
					currentRegion = regionName;
					result = cheekPoints;
				} else if (regionName.equals("JAW") || regionName == "JAW") {
					currentRegion = regionName;
					result = jawPoints;
				}
			}
		}
		return result;
	}
	/**
	 * 清空所有集合
	 */
	public void release() {
		// Also drops the instance, so the next getInstance call parses its argument afresh;
		// clearGroups keeps both.
		allPoints.clear();
		eyesPoints.clear();
		facePoints.clear();
		mouthPoints.clear();
		browPoints.clear();
		eyePoints.clear();
		brushPoints.clear();
		lipPoints.clear();
		cheekPoints.clear();
		jawPoints.clear();
		originalPoints = null;
		instance = null;
	}
	/**
	 * 将集合重新转换成数组
	 * @param list
	 * @return
	 */
	public int[]  flattenPoints(List list) {
		// Expands each Point into x then y, in list order.
		List pointList = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Point point = (Point)it.next();
			pointList.add(point.x);
			pointList.add(point.y);
		}
		int[] result = new int[pointList.size()];
		for(int i = 0;i < pointList.size(); i++){
			result[i] = (Integer) pointList.get(i);
		}
		if(result == null){
			return originalPoints;
		} else if (currentRegion.equals("ALL") || currentRegion == "ALL") {
			dirty = true;
			return replaceRange(originalPoints, result, 0, 37);
		} else if (currentRegion.equals("EYES") || currentRegion == "EYES") {
			return replaceRange(originalPoints, result, 0, 14);
		} else if (currentRegion.equals("FACE") || currentRegion == "FACE") {
			// A FACE list holds 4 brush points and then 2 cheek points, so result is split after
			// point 4 and written back at offsets 14 and 32.
			int[] firstResult = copyRange(result, 0, 4);		//从result里取前4个点坐标
			int[] secondResult = copyRange(result, 4, 2);
			firstResult = replaceRange(originalPoints, firstResult, 14, 4);
			firstResult = replaceRange(firstResult, secondResult, 32, 2);
			return firstResult;
		} else if (currentRegion.equals("MOUSE") || currentRegion == "MOUSE") {
			// A MOUSE list holds 14 lip points and then 3 jaw points, written back at offsets 18
			// and 34.
			int[] firstResult = copyRange(result, 0, 14);
			int[] secondResult = copyRange(result, 14, 3);
			firstResult = replaceRange(originalPoints, firstResult, 18, 14);
			firstResult = replaceRange(firstResult, secondResult, 34, 3);
			return firstResult;
		} else if (currentRegion.equals("BROW") || currentRegion == "BROW") {
			return replaceRange(originalPoints, result, 0, 6);
		} else if (currentRegion.equals("EYE") || currentRegion == "EYE") {
			return replaceRange(originalPoints, result, 6, 8);
		} else if (currentRegion.equals("BRUSH") || currentRegion == "BRUSH") {
			return replaceRange(originalPoints, result, 14, 4);
		} else if (currentRegion.equals("LIPS") || currentRegion == "LIPS") {
			return replaceRange(originalPoints, result, 18, 14);
		} else if (currentRegion.equals("CHEEK") || currentRegion == "CHEEK") {
			return replaceRange(originalPoints, result, 32, 2);
		} else if (currentRegion.equals("JAW") || currentRegion == "JAW") {
			return replaceRange(originalPoints, result, 34, 3);
		} else
			return originalPoints;
		}
	
	/**
	 * Empties every list, allPoints included, but unlike release keeps originalPoints and the
	 * instance.
	 */
	public void clearGroups() {
		allPoints.clear();
		eyesPoints.clear();
		facePoints.clear();
		mouthPoints.clear();
		browPoints.clear();
		eyePoints.clear();
		brushPoints.clear();
		lipPoints.clear();
		cheekPoints.clear();
		jawPoints.clear();
	}
}
