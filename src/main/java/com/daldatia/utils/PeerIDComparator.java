/*
 * Orders video views by a key built from the peer ID, the text ":video:" and the source ID, with
 * Chinese characters turned into toneless lowercase pinyin by pinyin4j. setisUp chooses ascending
 * or descending order, and a new output format is built for every key.
 */
package com.daldatia.utils;

import com.daldatia.view.yswidget.YSVideoView;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * PeerId排序，用拼音进行排序
 */
public class PeerIDComparator implements Comparator<YSVideoView>{
    /**
     * When true, views sort ascending by key; when false, the operands are swapped to reverse the
     * order.
     */
    private boolean isUp = true;

    public void setisUp(boolean isUp){
    	this.isUp = isUp;
    }

	@Override
	public int compare(YSVideoView arg0, YSVideoView arg1) {
		String _PeerId1 = getPingYin(arg0.getPeerId() + ":video:" +arg0.getSourceId());
		String _PeerId2 = getPingYin(arg1.getPeerId() + ":video:" +arg1.getSourceId());

		if(isUp) {
			return _PeerId1.compareTo(_PeerId2);
		}else {
			return _PeerId2.compareTo(_PeerId1);
		}
	}

    /**
     * Builds the key character by character from the trimmed input. A character in the range
     * U+4E00 to U+9FA5 contributes the first pinyin reading from the returned array. Any exception
     * is printed, and the key built up to that point is returned.
     */
    public String getPingYin(String inputString) {  
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();  
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  
        format.setVCharType(HanyuPinyinVCharType.WITH_V);  
  
        char[] input = inputString.trim().toCharArray();  
        String output = "";  
          
        try {                 
            for (char curchar : input) {  
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {              	
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);  
                    output += temp[0];  
                } else{ 
                	if(curchar>'A'&&curchar<'Z'){
                		output += java.lang.Character.toString(curchar);
                		output=output.toLowerCase();
                	}
                }  
                output += java.lang.Character.toString(curchar);
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return output;  
    }  

}
