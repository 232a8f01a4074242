#!/usr/bin/env python3
"""Stand-in for the company's server (api.example, data.example, news-server.example, service.example,
data.case-server.example, data.appserver.example, push.example, port 8088) and its image host.
Not the real server: a small local program that the tests reach through the JVM's HTTP proxy settings
(http.proxyHost/http.proxyPort), so each request arrives with the absolute URL as its path.
Data lives in data.json beside this file; images are the PNG files in images/.

Endpoints are declared in data.json under "endpoints", keyed by the path after /clientServer/:
  list   - records filtered by the request keys named in "filter", paged by start/limit;
           {"success":true,"count":N,"records":[...]}; "emptyReason" refuses an empty result.
  detail - the record whose "id" equals the request's id: {"success":true,"object":{...}},
           else {"success":false,"reason":...}.
  save   - checks "required" fields: {"success":true,"reason":"..."}.
  byApp  - the value kept for the request's applyId under "apps": {"success":true, ...value}.
Update packages (stubs/packages/) are named per applyId under mobile/newVersions "apps".
Push part (SPECIAL handlers): http://push.example:8088/Androidpn/notification.do?action=send queues a
notification (title, message, image, uri = app id; "to" a device id, or none for every device that has
already fetched), ?action=fetch hands each waiting one to the device (deviceId) once, ?action=loadFile&name=
returns its image; mobile/push/detail and mobile/push/update (api.example) read it and mark it read.
Everything received is kept; GET http://stub.example/_requests returns it (?clear=1 empties it).
"""
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()
RECEIVED = []


def ok(**kw):
    kw.setdefault('success', True)
    return kw


def refuse(reason):
    return {'success': False, 'reason': reason}


def same(a, b):
    return str(a) == str(b)


def do_list(ep, req):
    recs = ep.get('records', [])
    for key in ep.get('filter', []):
        if key in req:
            recs = [r for r in recs if same(r.get(key), req[key])]
    if not recs and 'emptyReason' in ep:
        return refuse(ep['emptyReason'])
    count = len(recs)
    start = int(req.get('start', 0) or 0)
    if 'limit' in req and int(req['limit']) > 0:
        recs = recs[start:start + int(req['limit'])]
    else:
        recs = recs[start:]
    return ok(count=count, records=recs)


def do_detail(ep, req):
    for r in ep.get('records', []):
        if same(r.get('id'), req.get('id')):
            return ok(object=r)
    return refuse(ep.get('missingReason', '没有找到相关数据'))


def do_save(ep, req):
    for key in ep.get('required', []):
        if str(req.get(key, '')).strip() == '':
            return refuse(ep.get('missingReason', '缺少必填项：' + key))
    return ok(reason=ep.get('reason', '数据提交成功'))


def do_by_app(ep, req):
    value = ep.get('apps', {}).get(str(req.get('applyId')))
    if value is None:
        return refuse(ep.get('missingReason', '应用不存在'))
    return ok(**value)


KINDS = {'list': do_list, 'detail': do_detail, 'save': do_save, 'byApp': do_by_app}
SPECIAL = {}


def version_of(name):
    """(1, 1) for 'wuxiph1.1.apk' or '1.1.apk'; None for a name without a version."""
    m = re.search(r'(\d+(?:\.\d+)*)\.apk$', str(name or ''))
    return tuple(int(p) for p in m.group(1).split('.')) if m else None


def new_versions(handler, req, url):
    """mobile/newVersions: names the newest package held for the applyId, or the current name when none is newer."""
    ep = DATA['endpoints']['mobile/newVersions']
    held = ep['apps'].get(str(req.get('applyId')))
    if not held:
        return handler.send(200, refuse(ep['missingReason']))
    newest = max(held, key=version_of)
    current = version_of(req.get('apkName'))
    name = newest if current is None or version_of(newest) > current else req['apkName']
    handler.send(200, {'success': 'true', 'reason': name})


def new_version_get(handler, req, url):
    """mobile/newVersions/get: the bytes of the named package, if the applyId holds it."""
    ep = DATA['endpoints']['mobile/newVersions']
    name = os.path.basename(str(req.get('apkName')))
    full = os.path.join(HERE, 'packages', name)
    if name not in ep['apps'].get(str(req.get('applyId')), []) or not os.path.isfile(full):
        return handler.send(404, refuse(ep['missingReason']))
    with open(full, 'rb') as f:
        handler.send(200, f.read(), 'application/vnd.android.package-archive')


SPECIAL['mobile/newVersions'] = new_versions
SPECIAL['mobile/newVersions/get'] = new_version_get


# push part: the notifications sent, and for each device the first one it may get and those it got
PUSH = {'sent': [], 'devices': {}}


def push_public(n):
    return {k: n[k] for k in ('id', 'apiKey', 'title', 'message', 'uri')}


def push_notification(handler, req, url):
    action = parse_qs(url.query).get('action', [''])[0]
    if action == 'send':
        for key in ('title', 'message', 'uri'):
            if str(req.get(key, '')).strip() == '':
                return handler.send(200, refuse('缺少必填项：' + key))
        with LOCK:
            n = {'id': str(len(PUSH['sent']) + 1), 'apiKey': '1234567890', 'title': req['title'],
                 'message': req['message'], 'uri': str(req['uri']), 'image': req.get('image') or None,
                 'to': req.get('to') or None, 'readBy': []}
            PUSH['sent'].append(n)
        return handler.send(200, ok(object=push_public(n)))
    if action == 'fetch':
        device = str(req.get('deviceId') or '')
        if not device:
            return handler.send(200, refuse('缺少设备号'))
        with LOCK:
            seen = PUSH['devices'].setdefault(device, {'since': len(PUSH['sent']), 'got': set()})
            out = [n for i, n in enumerate(PUSH['sent']) if n['id'] not in seen['got']
                   and (n['to'] == device or (n['to'] is None and i >= seen['since']))]
            seen['got'].update(n['id'] for n in out)
        return handler.send(200, ok(count=len(out), records=[push_public(n) for n in out]))
    if action == 'loadFile':
        return handler.send_image(parse_qs(url.query).get('name', [''])[0])
    return handler.send(404, refuse('没有这个操作：' + action))


def push_find(req):
    for n in PUSH['sent']:
        if same(n['id'], req.get('pushId')) and same(n['uri'], req.get('applyId')):
            return n
    return None


def push_detail(handler, req, url):
    n = push_find(req)
    if n is None:
        return handler.send(200, refuse('该推送消息不存在'))
    return handler.send(200, ok(object={'id': n['id'], 'title': n['title'], 'description': n['message'],
                                        'image': n['image']}))


def push_update(handler, req, url):
    with LOCK:
        n = push_find(req)
        if n is None:
            return handler.send(200, refuse('该推送消息不存在'))
        n['readBy'].append({'sequence': req.get('sequence'), 'readTime': req.get('readTime')})
    return handler.send(200, ok(reason='状态更新成功'))


SPECIAL['Androidpn/notification.do'] = push_notification
SPECIAL['mobile/push/detail'] = push_detail
SPECIAL['mobile/push/update'] = push_update


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def log_message(self, fmt, *args):
        pass

    def send(self, code, body, ctype='application/json;charset=UTF-8'):
        if not isinstance(body, (bytes, bytearray)):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_image(self, name):
        """The PNG file of that name in images/, or 404."""
        full = os.path.join(HERE, 'images', os.path.basename(name))
        if not os.path.isfile(full):
            return self.send(404, b'', 'text/plain')
        with open(full, 'rb') as f:
            return self.send(200, f.read(), 'image/png')

    def route(self):
        url = urlsplit(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length).decode('utf-8') if length else ''
        path = url.path
        if path == '/_requests':
            with LOCK:
                out = list(RECEIVED)
                if 'clear' in parse_qs(url.query):
                    RECEIVED.clear()
            return self.send(200, out)
        if path.startswith('/images/'):
            return self.send_image(path)
        try:
            req = json.loads(raw) if raw.strip() else {}
        except ValueError:
            return self.send(400, refuse('请求格式错误'))
        key = path.split('/clientServer/', 1)[-1].lstrip('/')
        with LOCK:
            RECEIVED.append({'host': url.hostname, 'path': key, 'body': req})
        if key in SPECIAL:
            return SPECIAL[key](self, req, url)
        ep = DATA['endpoints'].get(key)
        if ep is None:
            return self.send(404, refuse('没有这个接口：' + key))
        return self.send(200, KINDS[ep['kind']](ep, req))

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18088
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    server.serve_forever()


if __name__ == '__main__':
    main()
