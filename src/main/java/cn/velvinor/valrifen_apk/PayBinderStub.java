package cn.velvinor.valrifen_apk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayBinderStub extends Binder implements IPay {
	static final String DESCRIPTOR = "cn.velvinor.valrifen_apk.IPay";
	static final int TRANSACTION_invoke = 1;

	public PayBinderStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IPay asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && iInterface instanceof IPay) {
			return (IPay) iInterface;
		}
		return new PayProxy(iBinder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_invoke: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			String _result = this.invoke(_arg0);
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
