#!/usr/bin/env bash
# Starts the app in Robolectric from its launcher entry and writes what the screen shows to target/screen.txt
# (and target/screen.png).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
echo "== target/screen.txt"; cat target/screen.txt
