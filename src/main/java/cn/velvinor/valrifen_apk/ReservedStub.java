package cn.velvinor.valrifen_apk;

class ReservedStub {
}
