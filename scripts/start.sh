#!/usr/bin/env bash
# Starts the server stand-in (stubs/com/baidu/nani/stubserver) on 127.0.0.1, from the seed given as the first
# argument (default scripts/seed-example.json), then the app in Robolectric from its launcher entry, pointed at
# the stand-in by the nani.server setting; writes what the screen shows to target/screen.txt (and
# target/screen.png), and stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
seed="${1:-scripts/seed-example.json}"
mvn -q -B compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/classpath.txt
rm -f target/stubserver.url
java -cp "target/classes:$(cat target/classpath.txt)" com.baidu.nani.stubserver.StubServer \
  --seed "$seed" --url-file target/stubserver.url > target/stubserver.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do [ -s target/stubserver.url ] && break; sleep 0.2; done
url=$(cat target/stubserver.url)
echo "== server stand-in at $url"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dnani.server="$url"
echo "== target/screen.txt"; cat target/screen.txt
