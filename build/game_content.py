#!/usr/bin/env python3
"""Content the drag, tap and word games download from the stand-in server (stubs/server/content/Kids-App/<Game>/
nursery/<task>.zip): silent sounds and placeholder pictures under the names their game_json (in
steps/game-*.txt) reads. Run from the repo root."""
import io, os, struct, zipfile, zlib

BASE = 'stubs/server/content/Kids-App'


def silent_wav():
    data = b'\x00\x00' * 800
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def pic(name):
    path = 'src/main/res/drawable-nodpi/%s.png' % name
    if not os.path.exists(path):
        return solid(name)
    with open(path, 'rb') as f:
        return f.read()


def solid(name, size=48):
    """A small solid PNG whose colour comes from the name, so pictures tell apart."""
    h = zlib.crc32(name.encode())
    rgb = bytes([64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)])
    raw = b''.join(b'\x00' + rgb * size for _ in range(size))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


ZIPS = {
    'TapOnWordGame/nursery/72.zip': {'sounds': ['tap_the_animals', 'tap_the_fruit', 'well_done', 'cat', 'dog', 'apple']},
    'TwoImageOption/nursery/74.zip': {'sounds': ['which_is_the_dog', 'which_is_the_apple'], 'pictures': ['cat', 'dog', 'apple', 'car']},
    'MyBodyGame/nursery/82.zip': {'pictures': ['hand']},
    'DragAndDrop/nursery/84.zip': {'pictures': ['background_park', 'ball', 'bus']},
    'DragAndDropFreeStyle/nursery/85.zip': {'pictures': ['background_park', 'ball', 'bus']},
    'ChoppingGame/nursery/88.zip': {'sounds': ['chop_intro', 'well_done', 'carrot', 'yum'], 'pictures': ['kitchen', 'carrot']},
    'FeedAnimalGame/nursery/89.zip': {'sounds': ['feed_intro', 'rabbit_intro', 'yum', 'well_done'],
                                      'pictures': ['farm', 'rabbit_normal', 'rabbit_openmouth', 'rabbit_happy', 'carrot']},
    'ClothesGame/nursery/87.zip': {'sounds': ['put_on_clothes', 'well_done', 'shirt', 'hat'],
                                   'pictures': ['clothes_bg', 'doll', 'shirt', 'shirt_display', 'hat', 'hat_display']},
    'EndlessWithSentence/nursery/92.zip': {'sounds': ['big_red_ball_intro', 'big_red_ball']},
}

for path, content in ZIPS.items():
    out = os.path.join(BASE, path)
    if os.path.exists(out):
        continue
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        for s in content.get('sounds', []):
            z.writestr(s + '.mp3', silent_wav())
        for p in content.get('pictures', []):
            z.writestr(p + '.png', pic(p))
