// Stand-in for the Baidu Speech SDK (com.baidu.speech.VoiceRecognitionService): the recognition service
// the app binds SpeechRecognizer to. There is no speech engine here: every recognition answers that the
// service is not available (SpeechRecognizer.ERROR_SERVER).
package com.baidu.speech;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

public class VoiceRecognitionService extends RecognitionService {

	@Override
	protected void onStartListening(Intent recognizerIntent, Callback listener) {
		try {
			listener.error(SpeechRecognizer.ERROR_SERVER);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancel(Callback listener) {
	}

	@Override
	protected void onStopListening(Callback listener) {
	}
}
