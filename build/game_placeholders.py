#!/usr/bin/env python3
"""Placeholder pictures for the drag, tap and word games and the end-of-game quizzes: one solid disc per name, in a
colour taken from the name, written to src/main/res/drawable-nodpi/<name>.png unless that file
exists. The names are the words of src/main/assets/AtoZ/atoz_assets.json (GameEndQuiz looks them up
by getIdentifier) and the pictures those games' data names. Run from the repo root."""
import json, os, struct, zlib, hashlib

OUT = 'src/main/res/drawable-nodpi'
EXTRA = ['jewel_long_1', 'jewel_long_2', 'jewel_long_3', 'jewel_long_4']  # JewelGame's word-mode jewels


def png(path, rgb, size=48):
    rows = b''
    r2 = (size / 2 - 1) ** 2
    for y in range(size):
        row = b'\x00'
        for x in range(size):
            inside = (x - size / 2 + .5) ** 2 + (y - size / 2 + .5) ** 2 <= r2
            row += bytes(rgb) + (b'\xff' if inside else b'\x00')
        rows += row
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


names = set(EXTRA)
for letter in json.load(open('src/main/assets/AtoZ/atoz_assets.json')).values():
    names.update(n.lower() for n in letter['assets'])
for name in sorted(names):
    path = os.path.join(OUT, name + '.png')
    if not os.path.exists(path):
        png(path, hashlib.md5(name.encode()).digest()[:3])
