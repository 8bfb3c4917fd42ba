package cn.velvinor.valrifen_apk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract of the pay service: one call that takes and returns a JSON string.
 */
public interface IPay extends IInterface {
	String invoke(String args) throws RemoteException;
}
