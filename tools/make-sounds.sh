#!/usr/bin/env bash
# Writes the short plain tones under src/main/res/raw (needs sox). Run from the project root.
set -e
mkdir -p src/main/res/raw
tone() { sox -n -r 8000 -b 8 -c 1 "src/main/res/raw/$1.wav" synth "$2" "$3" "$4" vol 0.5; }
tone beep1 0.12 sine 880
tone beep2 0.12 sine 990
tone beep3 0.12 sine 1175
tone beep4 0.12 sine 1320
tone tick3 0.03 square 1500
tone tick4 0.03 square 2000
tone chak 0.06 square 300
tone capture 0.15 sawtooth 600
tone focus_ok 0.1 sine 1600
tone focus_ng 0.2 sine 400
tone reset 0.15 triangle 700
