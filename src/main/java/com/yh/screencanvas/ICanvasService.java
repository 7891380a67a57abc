/*
 * Binder interface with one call, screenServiceMsg(boolean), in the usual stub and proxy shape.
 * The serving side subclasses Stub, whose onTransact turns incoming transactions back into
 * screenServiceMsg calls. Callers use asInterface, which returns the Stub itself when it lives in
 * the same process, or a Proxy that marshals the call across processes. Both sides must agree on
 * DESCRIPTOR, the transaction code and the boolean being sent as an int 1 or 0.
 */
package com.yh.screencanvas;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICanvasService extends IInterface
{
    
    /**
     * @param mMsgType
     * @throws RemoteException
     */
    public void screenServiceMsg( boolean mMsgType ) throws RemoteException;
    
    abstract class Stub extends Binder implements ICanvasService
    {
        /**
         * Used as the interface token in every call and as the key for queryLocalInterface, so
         * both ends must hold the same string.
         */
        private static final String DESCRIPTOR = "com.yh.screencanvas.ICanvasService";
        
        /**
         * The first code available for user calls; Proxy and onTransact must use the same value.
         */
        static final int TRANSACTION_screenServiceMsg = ( IBinder.FIRST_CALL_TRANSACTION + 0 );
        
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registers this object so queryLocalInterface in the same process returns it directly
            // instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        public static ICanvasService asInterface( IBinder obj )
        {
            if( ( obj == null ) ) return null;
            
            
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so calls to it go through
            // a Proxy.
            if( ( ( iin == null ) ) || ( !( iin instanceof ICanvasService ) ) ) { return new Proxy(obj); }
            
            return ( (ICanvasService)iin );
        }
        
        public IBinder asBinder()
        {
            return this;
        }
        
        
        
        public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
        {
            switch( code )
            {
                // Answers the framework's query for this binder's interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_screenServiceMsg:
                    // Checks the token written by writeInterfaceToken, so a caller using another
                    // descriptor is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Any nonzero int reads as true; Proxy writes only 1 or 0.
                    _arg0 = ( 0 != data.readInt() );
                    this.screenServiceMsg(_arg0);
                    // Marks success, so the caller's readException returns normally.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements ICanvasService
        {
            private IBinder mRemote;
            
            Proxy( IBinder remote )
            {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            public void screenServiceMsg( boolean pMsgType ) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(( ( pMsgType ) ? ( 1 ) : ( 0 ) ));
                    // Flags 0 make this a blocking call that waits for the remote reply.
                    mRemote.transact(Stub.TRANSACTION_screenServiceMsg, _data, _reply, 0);
                    // Rethrows on the caller's side an exception the remote side wrote into the
                    // reply.
                    _reply.readException();
                }
                finally
                {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    
}
