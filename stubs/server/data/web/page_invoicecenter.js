// Weex page bundle of the invoice centre (the app's Weex renderer is a stand-in that runs no script).
var utiHttp = weex.requireModule('utiHttp');
var norterixEvent = weex.requireModule('norterixEvent');
norterixEvent.setTitle('发票中心');
