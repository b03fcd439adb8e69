/*
 * Keeps the pending state of a MessagingHelper.load call in public slots: deviceInfo, result
 * and label. l re-enters load with this same object.
 */
package app.push;

import C1.c_2;

import app.booking3.MessagingHelper;

public final class DeviceInfoContinuation extends c_2 {
    public MessagingHelper deviceInfo;
    public Object result;
    public int label;
    public final MessagingHelper owner;

    public DeviceInfoContinuation(MessagingHelper owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // The OR keeps the low bits, so label 1 becomes 0x80000001.
        label |= 0x80000000;
        return owner.load(this);
    }
}
