package cn.velvinor.valrifen_apk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PayProxy implements IPay {
	private IBinder remote;

	PayProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public String invoke(String args) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(PayBinderStub.DESCRIPTOR);
			_data.writeString(args);
			this.remote.transact(PayBinderStub.TRANSACTION_invoke, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;

	}
}
