// Page side of the app's JS bridge (com.sellarel.widget.jsbridge). The app runs this script once a
// page has loaded. The page calls app handlers with mCloudJSBridge.callHandler(name, data,
// callback) and offers its own with mCloudJSBridge.registerHandler(name, handler). Page messages
// wait in a queue; the app is told by loading "mc20150906://queue/" and then fetches them with
// _fetchQueue, which answers by loading "mc20150906://return/_fetchQueue/<json>".
(function () {
    if (window.mCloudJSBridge) {
        return;
    }
    var SCHEME = 'mc20150906://';
    var queue = [];
    var pageHandlers = {};
    var answerCallbacks = {};
    var nextId = 1;
    var defaultHandler = null;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function enqueue(message, callback) {
        if (callback) {
            var id = 'JS_CB_' + (nextId++) + '_' + new Date().getTime();
            answerCallbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = SCHEME + 'queue/';
    }

    function toText(value) {
        return typeof value === 'string' || value === undefined || value === null
            ? value : JSON.stringify(value);
    }

    window.mCloudJSBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        send: function (data, callback) {
            enqueue({data: toText(data)}, callback);
        },
        callHandler: function (name, data, callback) {
            enqueue({handlerName: name, data: toText(data)}, callback);
        },
        registerHandler: function (name, handler) {
            pageHandlers[name] = handler;
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            frame.src = SCHEME + 'return/_fetchQueue/' + encodeURIComponent(json);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = answerCallbacks[message.responseId];
                delete answerCallbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var reply = function (data) {
                if (message.callbackId) {
                    enqueue({responseId: message.callbackId, responseData: toText(data)});
                }
            };
            var handler = message.handlerName ? pageHandlers[message.handlerName] : defaultHandler;
            if (handler) {
                handler(message.data, reply);
            }
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('mCloudJSBridgeReady');
    document.dispatchEvent(ready);
})();
