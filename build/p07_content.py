#!/usr/bin/env python3
"""Content the P07 games download from the stand-in server (stubs/server/content/Kids-App/<Game>/
nursery/<task>.zip): silent sounds and placeholder pictures under the names their game_json (in
steps/j6-games-b-*.txt) reads. Run from the repo root."""
import io, os, struct, zipfile

BASE = 'stubs/server/content/Kids-App'


def silent_wav():
    data = b'\x00\x00' * 800
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def pic(name):
    with open('src/main/res/drawable-nodpi/%s.png' % name, 'rb') as f:
        return f.read()


ZIPS = {
    'TapOnWordGame/nursery/72.zip': {'sounds': ['tap_the_animals', 'tap_the_fruit', 'well_done', 'cat', 'dog', 'apple']},
    'TwoImageOption/nursery/74.zip': {'sounds': ['which_is_the_dog', 'which_is_the_apple'], 'pictures': ['cat', 'dog', 'apple', 'car']},
}

for path, content in ZIPS.items():
    out = os.path.join(BASE, path)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        for s in content.get('sounds', []):
            z.writestr(s + '.mp3', silent_wav())
        for p in content.get('pictures', []):
            z.writestr(p + '.png', pic(p))
