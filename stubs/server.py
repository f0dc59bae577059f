#!/usr/bin/env python3
"""Stand-in for the shop's web API (a WordPress site with the app's ad2app endpoints).

The real server can't be had here, so this answers every request the app makes, the way the app
reads it, from an in-memory state loaded from seed.json: categories, ad settings, users, ads, news
and pages. It listens on 127.0.0.1 for http (port 80) and https (port 443, with a self-signed
certificate for the shop's host names made at start; the JVM trusts it through truststore.p12).
Bodies are UTF-8 and their Content-Types name no charset, as the shop's do.

Usage: server.py STATE_DIR   (writes server.crt, server.key, truststore.p12 and a ready file there)
"""
import base64
import json
import os
import re
import ssl
import struct
import subprocess
import sys
import threading
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HOSTS = ['www.shop.example', 'www.tileshop.example', 'www.tile-market.example', 'www.adsportal.example']
PAGE_SIZE = 5

with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    STATE = json.load(f)
LOCK = threading.Lock()
UPLOADS = {}


def category_ids_under(cat_id):
    """The category and all its descendants."""
    ids = {cat_id}
    grew = True
    while grew:
        grew = False
        for cat in STATE['categories']:
            if cat['parent'] in ids and cat['term_id'] not in ids:
                ids.add(cat['term_id'])
                grew = True
    return ids


def category_name(cat_id):
    for cat in STATE['categories']:
        if cat['term_id'] == cat_id:
            return cat['name']
    return ''


def ad_reply(ad):
    """An ad in the shape the app reads; post_meta is itself a JSON string, "[]" when empty, as PHP
    encodes an empty array."""
    return {'ID': ad['ID'], 'post_date': ad['post_date'], 'post_title': ad['post_title'],
            'post_content': ad['post_content'], 'post_status': ad['post_status'],
            'post_meta': json.dumps({k: [v] for k, v in ad['meta'].items()}, ensure_ascii=False) if ad['meta'] else '[]',
            'cats': category_name(ad['category']), 'images': ad['images'],
            'post_author': ad['post_author']}


def newest_first(ads):
    return sorted(ads, key=lambda ad: (ad['post_date'], ad['ID']), reverse=True)


def get_ads(args):
    page = int(args[0]) if args else 1
    options = args[1] if len(args) > 1 else {}
    ads = [ad for ad in STATE['ads'] if ad['post_status'] == 'publish']
    if 'category' in options:
        ids = category_ids_under(int(options['category']))
        ads = [ad for ad in ads if ad['category'] in ids]
    search = str(options.get('search', ''))
    if search:
        ads = [ad for ad in ads if search in ad['post_title'] or search in ad['post_content']]
    for key, value in options.items():
        if key not in ('category', 'search'):
            ads = [ad for ad in ads if ad['meta'].get(key) == str(value)]
    start = (page - 1) * PAGE_SIZE
    return [ad_reply(ad) for ad in newest_first(ads)[start:start + PAGE_SIZE]]


def find_user(**conditions):
    for user in STATE['users']:
        if all(str(user[k]) == str(v) for k, v in conditions.items()):
            return user
    return None


def save_image(data):
    """Stores a base64 JPEG the app sent and gives the URL it is served under."""
    if not data:
        return None
    name = '%d.jpg' % (len(UPLOADS) + 1)
    UPLOADS[name] = base64.b64decode(data)
    return 'http://www.shop.example/uploads/' + name


def send_ad(body):
    post, meta = body.get('post_data', {}), body.get('meta_data', {})
    if find_user(user_id=post.get('user_id')) is None:
        return {'result': 0, 'msg': 'کاربر یافت نشد'}
    image = save_image(post.get('image', ''))
    ad = {'ID': max([a['ID'] for a in STATE['ads']] + [0]) + 1,
          'post_date': datetime.now().strftime('%Y-%m-%d %H:%M:%S'),
          'post_title': post.get('post_title', ''), 'post_content': post.get('post_content', ''),
          'post_status': 'pending', 'meta': {k: str(v) for k, v in meta.items() if k},
          'category': int(post.get('cats') or 0), 'images': [image] if image else [],
          'post_author': int(post['user_id'])}
    STATE['ads'].append(ad)
    return {'result': 1, 'msg': 'آگهی شما ثبت شد و پس از تایید نمایش داده می شود'}


def edit_ad(body):
    post, meta = body.get('post_data', {}), body.get('meta_data', {})
    for ad in STATE['ads']:
        if str(ad['ID']) == str(post.get('post_id')):
            ad['post_title'] = post.get('post_title', ad['post_title'])
            ad['post_content'] = post.get('post_content', ad['post_content'])
            ad['meta'].update({k: str(v) for k, v in meta.items() if k})
            if post.get('cats'):
                ad['category'] = int(post['cats'])
            image = save_image(post.get('image', ''))
            if image:
                ad['images'] = [image]
            return {'error': 1, 'msg': 'تغییرات آگهی ذخیره شد'}
    return {'error': 0, 'msg': 'آگهی یافت نشد'}


def delete_ad(form):
    for ad in STATE['ads']:
        if str(ad['ID']) == form.get('post_id'):
            STATE['ads'].remove(ad)
            return {'error': 1}
    return {'error': 0}


def register(form):
    if find_user(email=form.get('email', '')):
        return {'error': 0, 'msg': 'این ایمیل قبلا ثبت شده است'}
    if find_user(mobile=form.get('mobile', '')):
        return {'error': 0, 'msg': 'این شماره موبایل قبلا ثبت شده است'}
    user = {'user_id': max(u['user_id'] for u in STATE['users']) + 1, 'username': form.get('username', ''),
            'email': form.get('email', ''), 'mobile': form.get('mobile', ''),
            'password': form.get('pass', ''), 'description': form.get('description', '')}
    STATE['users'].append(user)
    return {'error': 1, 'user_id': user['user_id']}


def login(form):
    user = find_user(mobile=form.get('username', ''), password=form.get('pass', ''))
    if user is None:
        return {'error': 0}
    return {'error': 1, 'user': {'user_id': user['user_id'], 'email': user['email'], 'username': user['username']}}


def my_ads(form):
    user = find_user(user_id=form.get('user_id', ''), mobile=form.get('username', ''), password=form.get('password', ''))
    if user is None:
        return []
    return [ad_reply(ad) for ad in newest_first(STATE['ads']) if ad['post_author'] == user['user_id']]


def news_page(query):
    per_page = int(query.get('per_page', ['10'])[0])
    page = int(query.get('page', ['1'])[0])
    posts = sorted(STATE['news'], key=lambda p: p['id'], reverse=True)
    if page < 1 or (page - 1) * per_page >= len(posts):
        return 400, {'code': 'rest_post_invalid_page_number', 'message': 'شماره صفحه بیش از تعداد صفحات است',
                     'data': {'status': 400}}
    return 200, [{'id': p['id'], 'title': {'rendered': p['title']}, 'content': {'rendered': p['content']},
                  'fimg_url': p['fimg_url']} for p in posts[(page - 1) * per_page:page * per_page]]


def png(name):
    """A solid square whose colour follows the image's name."""
    colour = zlib.crc32(name.encode()) & 0xFFFFFF
    pixel = bytes([colour >> 16, (colour >> 8) & 0xFF, colour & 0xFF])
    raw = b''.join(b'\x00' + pixel * 64 for _ in range(64))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 64, 64, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, status, body, content_type='application/json'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')

    def do_GET(self):
        url = urlsplit(self.path)
        with LOCK:
            if url.path == '/' and url.query == 'ad2app_GET_ads_cat':
                return self.reply(200, STATE['categories'])
            if url.path == '/' and url.query == 'ad2app_setting':
                return self.reply(200, STATE['settings'])
            if url.path.rstrip('/') == '/wp-json/wp/v2/posts':
                return self.reply(*news_page(parse_qs(url.query)))
            match = re.fullmatch(r'/wp-json/wp/v2/pages/(\d+)/?', url.path)
            if match and match.group(1) in STATE['pages']:
                return self.reply(200, {'id': int(match.group(1)),
                                        'content': {'rendered': STATE['pages'][match.group(1)]}})
            if url.path.startswith('/images/'):
                return self.reply(200, png(url.path), 'image/png')
            if url.path.startswith('/uploads/') and url.path[9:] in UPLOADS:
                return self.reply(200, UPLOADS[url.path[9:]], 'image/jpeg')
        self.reply(404, {'code': 'rest_no_route', 'data': {'status': 404}})

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.body()
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        actions = {
            'ad2app_new_get_ads': lambda: get_ads(json.loads(body or '[]')),
            'ad2app_send_ads_cf': lambda: send_ad(json.loads(body or '{}')),
            'ad2app_edit_ads_cf': lambda: edit_ad(json.loads(body or '{}')),
            'ad2app_my_ads': lambda: my_ads(form),
            'ad2app_delete_ads': lambda: delete_ad(form),
            'ad2app_login': lambda: login(form),
            'ad2app_register': lambda: register(form),
        }
        with LOCK:
            if url.path == '/' and url.query in actions:
                return self.reply(200, actions[url.query]())
            if url.path == '/' and url.query == 'ad2app_forget':
                return self.reply(200, '1' if find_user(email=form.get('username', '')) else '0', 'text/html')
        self.reply(404, {'code': 'rest_no_route', 'data': {'status': 404}})

    def log_message(self, fmt, *args):
        sys.stderr.write('stub server: %s %s\n' % (self.command, self.path))


def make_certificate(state_dir):
    crt, key = os.path.join(state_dir, 'server.crt'), os.path.join(state_dir, 'server.key')
    store = os.path.join(state_dir, 'truststore.p12')
    names = ','.join('DNS:' + host for host in HOSTS + ['localhost'])
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650', '-keyout', key,
                    '-out', crt, '-subj', '/CN=' + HOSTS[0], '-addext', 'subjectAltName=' + names],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'shop', '-file', crt, '-keystore', store,
                    '-storetype', 'PKCS12', '-storepass', 'changeit'], check=True, capture_output=True)
    return crt, key


def main():
    state_dir = sys.argv[1]
    os.makedirs(state_dir, exist_ok=True)
    crt, key = make_certificate(state_dir)
    http = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(crt, key)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    open(os.path.join(state_dir, 'ready'), 'w').close()
    http.serve_forever()


if __name__ == '__main__':
    main()
