package com.valnetix.guotaiyayi.mybeans;

import com.valnetix.guotaiyayi.base.BaseBean;

/**
 * Holds one audio path and its int duration, which is 0 until set.
 */
public class AudioPathBean extends BaseBean{
private String AudioPath;
private int AudioDura;
public int getAudioDura() {
	return AudioDura;
}
public void setAudioDura(int audioDura) {
	AudioDura = audioDura;
}
public String getAudioPath() {
	return AudioPath;
}
public void setAudioPath(String audioPath) {
	AudioPath = audioPath;
}

}
